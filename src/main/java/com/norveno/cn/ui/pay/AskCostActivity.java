/*
 * Lets the user withdraw from their balance to a bank card. onCreate reads the balance from the
 * intent's "banlance" extra and fills the three card fields from ConfigUtils. The edit text view
 * switches those fields between editable and locked. Locking them with every field filled starts
 * EditBankCardTask, which posts the card data and, on a "Success" Msg, saves the entered values
 * back to ConfigUtils. The submit button checks the amount and starts WithdrawalBalanceTask. On
 * success that task stores the returned Time and posts message 101 to mhandler, which shows a
 * ConfirmDialog whose buttons close the screen with RESULT_OK.
 */
package com.norveno.cn.ui.pay;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.ConfirmDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AskCostActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;// 返回
	private TextView comm_top_bar_mid_text;// 标题
	private TextView compiler_textView;// 编辑
	private EditText withdrawal_edit;
	private EditText bank_username_edit;
	private EditText bankname_edit;
	private EditText banknumber_edit;
	private Button commit_withdraw;
	/**
	 * Balance string from the launching intent; it must parse as a double, because both the hint
	 * and the submit check pass it to Double.valueOf.
	 */
	private String banlance;
	/**
	 * Time value from the last successful withdrawal reply, read by the confirm dialog.
	 */
	private String time;
	private ConfirmDialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askcost);
		banlance = getIntent().getStringExtra("banlance");
		initView();
	}

	public void initView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		compiler_textView = (TextView) findViewById(R.id.compiler_textView);
		withdrawal_edit = (EditText) findViewById(R.id.withdrawal_edit);
		bank_username_edit = (EditText) findViewById(R.id.bank_username_edit);
		bankname_edit = (EditText) findViewById(R.id.bankname_edit);
		banknumber_edit = (EditText) findViewById(R.id.banknumber_edit);
		commit_withdraw = (Button) findViewById(R.id.commit_withdraw);

		bank_username_edit.setText(ConfigUtils.getCardname(mBaseContext));
		bankname_edit.setText(ConfigUtils.getBankName(mBaseContext));
		banknumber_edit.setText(ConfigUtils.getBankNo(mBaseContext));
		// The pattern keeps at least one and at most two decimals, e.g. "12" shows as 12.0 and
		// "3.456" as 3.46.
		withdrawal_edit.setHint("可提现金额:"
				+ new DecimalFormat("0.0#").format(Double.valueOf(banlance))
				+ "元");
		comm_top_bar_mid_text.setText("我要提现");
		comm_top_bar_left_btn.setOnClickListener(this);
		compiler_textView.setOnClickListener(this);
		commit_withdraw.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		// 银行卡信息编辑切换
		case R.id.compiler_textView:
			// Enabled fields mean editing is in progress, so this click is a save. The fields are
			// locked and the icon restored before validation, so an empty field still leaves them
			// locked and only a toast is shown.
			if (bank_username_edit.isEnabled()) {
				bank_username_edit.setEnabled(false);
				bankname_edit.setEnabled(false);
				banknumber_edit.setEnabled(false);
				compiler_textView.setText("");
				compiler_textView.setBackground(getResources().getDrawable(
						R.drawable.edit_icon));
				if (bank_username_edit.getText().toString().equals("")
						|| bankname_edit.getText().toString().equals("")
						|| banknumber_edit.getText().toString().equals("")) {
					showToastMsg("银行卡信息不能为空");
				} else {
					new EditBankCardTask().execute();
				}
			} else {
				// Switches into edit mode: the icon gives way to the save text, and focus moves
				// from the amount box to the card holder field.
				compiler_textView.setBackground(null);
				compiler_textView.setText("保存");
				withdrawal_edit.clearFocus();
				bank_username_edit.setEnabled(true);
				bankname_edit.setEnabled(true);
				banknumber_edit.setEnabled(true);
				bank_username_edit.requestFocus();
			}
			break;
		// 提交信息
		case R.id.commit_withdraw:
			// 网络错误
			if (!ConfigUtils.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,
						getResources().getString(R.string.network_error));
				// When the network is up but the card fields are still editable, a submit click
				// does nothing, so edits must be saved before withdrawing.
				return;
			} else {
				// 银行卡信息编辑中不提交
				if (bank_username_edit.isEnabled()) {
				} else {
					// 只输入小数点（金额框只收数字和一个小数点）也算没有金额
					if (withdrawal_edit.getText().toString().equals("")
							|| withdrawal_edit.getText().toString().equals(".")) {
						ToastDialog
								.showToast(mBaseContext, "提现金额不能为空");
					} else {
						// 输入金额必须大于0
						if (Double.valueOf(withdrawal_edit.getText().toString()) > 0) {
							// 提现金额须小于余额
							if ((Double.valueOf(withdrawal_edit.getText()
									.toString()) < Double.valueOf(banlance))
									|| bank_username_edit.isEnabled()) {
								// The amount must be strictly below the balance, so withdrawing
								// the whole balance shows 余额不足. An amount of zero or less shows no
								// message and sends nothing.
								new WithdrawalBalanceTask().execute();
							} else {
								ToastDialog.showToast(mBaseContext, "余额不足");
							}
						}
					}
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Posts the three card fields, each URL-encoded, to the EditBankCard service with a signed
	 * parameter list. It reads the EditTexts on the background thread after onClick has already
	 * locked them.
	 */
	private class EditBankCardTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在保存...");

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("CardName", StringUtil.getStringURLEncoder(""
						+ bank_username_edit.getText().toString()));
				jsonObject.put("BankNo", StringUtil.getStringURLEncoder(""
						+ banknumber_edit.getText().toString()));
				jsonObject.put("BankName", StringUtil.getStringURLEncoder(""
						+ bankname_edit.getText().toString()));
				return HttpUtils_2
						.doPost(
								"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								(new DataForApi(mBaseContext,
										"EditBankCard", jsonObject))
										.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Null is returned when building the JSON or the request throws one of the caught
			// exceptions.
			return null;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			// The progress dialog from onPreExecute is closed before parsing, so it goes away
			// whatever the reply.
			dismissProgressDialog();
			try {
				JSONObject jsonResult = new JSONObject(result);
				String ret = jsonResult.getString("Msg");
				// Only a Msg equal to Success, ignoring case, saves the raw field text (not the
				// encoded form) locally; any other Msg is shown as a toast.
				if (ret.equalsIgnoreCase("Success")) {
					ConfigUtils.saveCardname(mBaseContext, bank_username_edit
							.getText().toString());
					ConfigUtils.saveBankName(mBaseContext, bankname_edit
							.getText().toString());
					ConfigUtils.saveBankNo(mBaseContext, banknumber_edit
							.getText().toString());
				} else {
					ToastDialog.showToast(mBaseContext, ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends the amount exactly as typed, URL-encoded, to the WithdrawalBalance service with a
	 * signed parameter list; unlike the card task it shows no progress dialog.
	 */
	private class WithdrawalBalanceTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("WithdrawalMoney", StringUtil
						.getStringURLEncoder(""
								+ withdrawal_edit.getText().toString()));

				return HttpUtils_2
						.doPost(
								"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								(new DataForApi(mBaseContext,
										"WithdrawalBalance", jsonObject))
										.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				String ret = jsonResult.getString("Msg");
				if (ret.equalsIgnoreCase("Success")) {
					// Time must be stored before message 101 is sent, because the handler reads
					// this field when it builds the dialog.
					time = jsonResult.getString("Time");
					mhandler.sendEmptyMessage(101);
				} else {
					ToastDialog.showToast(mBaseContext, ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Overrides dispatchMessage rather than handleMessage; calling super first still runs
	 * handleMessage, and then the switch reacts to the message code.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// 确认框
			case 101:
				mydialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
				mydialog.showDialog(0, 0, 0, 0);
				mydialog.setCanceledOnTouchOutside(false);
				// The dialog shows the trimmed amount, the bank name saved in ConfigUtils rather
				// than the field text, and the Time from the reply.
				mydialog.setContent(withdrawal_edit.getText().toString().trim());
				mydialog.setWithdrawalBank(ConfigUtils.getBankName(mBaseContext));
				mydialog.setDate(time);
				mydialog.setmOnClickListener(clickEvent);
				break;
			default:
				break;
			}
		}

	};
	// 提现提交确认框按钮选项
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 确认按钮
			case R.id.confirm_btn:
				// Confirm and cancel act the same: both close the dialog and finish with
				// RESULT_OK, so the caller cannot tell them apart by result code.
				mydialog.dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			// 取消按钮
			case R.id.canelview:
				mydialog.dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};
}
