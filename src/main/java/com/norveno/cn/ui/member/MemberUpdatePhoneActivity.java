/*
 * Changes the user's mobile number in two server round trips. GetCodeTask asks the server to send
 * a verification code to the typed number. UpphoneTask then submits the user id, the number and
 * the code; on success it stores the new number through ConfigUtils, sets RESULT_OK and finishes.
 * While the activity is resumed, an SMS broadcast receiver fills the code field from incoming
 * messages; it is registered in onResume and unregistered in onPause, so these two calls must stay
 * paired. After a code is sent, TimeCount locks the get-code button for 60 seconds and relabels it
 * each second.
 */
package com.norveno.cn.ui.member;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改手机号
 */

public class MemberUpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
	// 返回按钮
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView get_valide_code;
	// 验证码
	private EditText mobile_valide_code;
	// 手机
	private EditText mobile_num;
	// 提交更换
	private Button regist_btn;
	// 倒计时类
	private TimeCount mTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upphone);
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		get_valide_code = (TextView) findViewById(R.id.get_valide_code);
		activity_title_content.setText("更改手机号");
		mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
		mobile_num = (EditText) findViewById(R.id.mobile_num);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		get_valide_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		// 提交更换
		case R.id.regist_btn:
			// The empty check comes first, so blank input gets its own message; the get-code
			// branch has no such check and reports a blank number as a format error.
			if (mobile_num.getText().toString().equals("")) {
				Toast.makeText(MemberUpdatePhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
				Toast.makeText(MemberUpdatePhoneActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else if (DeviceInfo.getNetworkState(MemberUpdatePhoneActivity.this) == 0) {
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, getResources().getString(R.string.network_error));
			} else {
				new UpphoneTask().execute();
			}
			break;
		// 获取验证码
		case R.id.get_valide_code:
			if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
				Toast.makeText(MemberUpdatePhoneActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else if (DeviceInfo.getNetworkState(MemberUpdatePhoneActivity.this) == 0) {
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, getResources().getString(R.string.network_error));
			} else {
				new GetCodeTask().execute();
			}
			break;
		}

	}

	/**
	 * Integer division truncates to whole seconds, so 59400 ms gives "59".
	 */
	private String showTime(long millisUntilFinished) {
		return Long.toString(millisUntilFinished / 1000);
	}

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only SMS_RECEIVED broadcasts are handled, and the code that ConfigUtils extracts
			// overwrites whatever is already in the code field.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] message = ConfigUtils.getMessagesFromIntent(intent);
				mobile_valide_code.setText(ConfigUtils.getCodeFromMessage(message));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 收验证码广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// This is registered on every resume and released in onPause, so it listens only while the
		// screen is in the foreground.
		registerReceiver(smsReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(smsReceiver);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request 1004 is passed back to this activity's caller and closes the
		// screen; any other request code or result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1004: {
				setResult(RESULT_OK);
				finish();
			}
			}
		}
	}

	/**
	 * 更换手机任务
	 */
	private class UpphoneTask extends AsyncTask<String, Integer, String> {
		// 任务执行前调用的方法
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 执行异步任务的耗时操作处理
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(MemberUpdatePhoneActivity.this));
				// The number and the code are URL-encoded by StringUtil before going into the
				// JSON, while GetCodeTask sends the raw number.
				jsonObject.put("MobilePhone", StringUtil.getStringURLEncoder(mobile_num.getText().toString()));
				jsonObject.put("SecurityCode", StringUtil.getStringURLEncoder(mobile_valide_code.getText().toString()));
				// Posted with the signed name-value form, while the code request uses
				// getNameValuePairWithoutSign.
				return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						(new DataForApi(mBaseContext, "NurseUpdateMobilePhone", jsonObject).getNameValueWithSign()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An empty string is returned after a JSON or parse error. onPostExecute cannot parse
			// it, the JSONException is caught there, and no toast is shown.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Code "0" means success. The number saved locally is the raw field text, not the
				// URL-encoded value that was sent.
				if (jsonObject.getString("Code").equals("0")) {
					ToastDialog.showToast(MemberUpdatePhoneActivity.this, "更换成功");
					ConfigUtils.saveUserPhone(MemberUpdatePhoneActivity.this, mobile_num.getText().toString());
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(MemberUpdatePhoneActivity.this, jsonObject.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取验证码
	 * 
	 */
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		// 任务执行前调用的方法
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		// 执行异步任务的耗时操作处理
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				// The number goes in exactly as typed, with no URL encoding.
				jsonObject.put("Mobile", mobile_num.getText().toString());
				return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						(new DataForApi(mBaseContext, "GetValideCode", jsonObject).getNameValuePairWithoutSign()));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return "";
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(result);
				String resultMsg = obj.getString("Msg");
				// Success here is decided by Msg being "success", not by Code as in UpphoneTask;
				// any other Msg is shown to the user as is.
				if (resultMsg.equals("success")) {
					Toast.makeText(MemberUpdatePhoneActivity.this, "已成功发送验证码到你的手机", Toast.LENGTH_LONG).show();
					// 60000 ms in total with 1000 ms ticks gives about sixty label updates before
					// onFinish re-enables the button.
					mTimeCount = new TimeCount(60000, 1000);
					mTimeCount.start();
					get_valide_code.setEnabled(false);
					// The grey background marks the locked state, and onFinish restores the green
					// selector.
					get_valide_code.setBackground(getResources().getDrawable(R.color.gray));
				} else {
					Toast.makeText(MemberUpdatePhoneActivity.this, resultMsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 时间计数器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			get_valide_code.setEnabled(true);
			get_valide_code.setText("获取验证码");
			get_valide_code.setBackground(getResources().getDrawable(R.drawable.activity_green_with_c_selector));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick as well as after the send, so it stays locked
			// for the whole countdown.
			get_valide_code.setEnabled(false);
			// The "%" in the string resource is replaced by the whole seconds left, so 42000 ms
			// shows 42.
			get_valide_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
		}
	}

}
