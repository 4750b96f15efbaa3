/*
 * Runs the forgotten-password flow: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password typed twice. Both requests are AsyncTasks that build a
 * JSON body, wrap it in DataForApi with an operation name, and post it with HttpUtils_2. Each
 * onPostExecute reads the reply's "Msg" field, where "success" either starts a 60-second countdown
 * on the code button or closes the screen. While the activity is resumed, a broadcast receiver
 * watches incoming SMS and writes the extracted code into the code field.
 */
package com.norveno.cn.ui.login_and_register;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.norveno.cn.config.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button getvercode_btn;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private Button comfirm_btn;
	private EditText phone_edittext;
	private EditText verifi_edittext;
	private EditText newpassword_edittext;
	private EditText newpassword_editext_again;
	/**
	 * These values are copied from the EditTexts in onClick before FindpasswordTask starts, and
	 * the task reads them on its background thread.
	 */
	private String vercode;
	private String phone;
	private String newpassword;
	private String newpassword_again;
	/**
	 * This countdown for the code button is created only after a code request succeeds.
	 */
	private TimeCount mTimeCount;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_findpassword);
		this.setupView();
	}

	public void setupView() {
		this.comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		this.comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		this.comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		this.comfirm_btn = (Button) findViewById(R.id.login_btn);
		this.phone_edittext = (EditText) findViewById(R.id.bankname_editext);
		this.verifi_edittext = (EditText) findViewById(R.id.verifi_eiditext);
		this.newpassword_edittext = (EditText) findViewById(R.id.newpassword_editext);
		this.getvercode_btn = (Button) findViewById(R.id.vercode_button);
		this.newpassword_editext_again = (EditText) findViewById(R.id.newpassword_editext_again);
		
		this.comm_top_bar_left_btn.setOnClickListener(this);
		this.comm_top_bar_right_btn.setOnClickListener(this);
		this.comfirm_btn.setOnClickListener(this);
		this.getvercode_btn.setOnClickListener(this);
		if (this.comm_top_bar_right_btn != null) {
			this.comm_top_bar_right_btn.setVisibility(View.GONE);
			this.comm_top_bar_right_btn.setText("提交");
		}
		if (this.comm_top_bar_mid_text != null) {
			this.comm_top_bar_mid_text.setText("忘记密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.vercode_button:
			// The phone number is trimmed before it is checked; an empty value gets a toast, and
			// GetcodeTask runs only for a number that ConfigUtils.isMobileNO accepts.
			this.phone = this.phone_edittext.getText().toString().trim();
			if (phone.equals("")) {
				this.showToastMsg("手机号不能为空");
			} else {
				if (ConfigUtils.isMobileNO(phone)) {
					new GetcodeTask().execute();
				} else {
					this.showToastMsg("手机号格式不正确");
				}
			}
			break;
		case R.id.login_btn:
			this.phone = this.phone_edittext.getText().toString().trim();
			this.vercode = this.verifi_edittext.getText().toString().trim();
			this.newpassword = this.newpassword_edittext.getText().toString()
					.trim();
			this.newpassword_again = this.newpassword_editext_again.getText()
					.toString().trim();
			// The two password entries are compared only after checkInput finds all four fields
			// non-empty.
			if (checkInput()) {
				if (newpassword.equals(newpassword_again)) {
					new FindpasswordTask().execute();
				} else {
					this.showToastMsg("密码输入不一致，请重新输入！");
				}
			}
			break;
		}

	}

	// 刷新时间
	private String showTime(long millisUntilFinished) {
		// The result is whole seconds by integer division, so 59999 ms gives "59" and 999 ms gives
		// "0".
		return Long.toString(millisUntilFinished / 1000);
	}

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver acts only on SMS_RECEIVED; ConfigUtils pulls the messages and their
			// code, which replaces whatever the code field held.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				FindPassWordActivity.this.verifi_edittext
						.setText(ConfigUtils.getCodeFromMessage(messages));
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The receiver is registered here and unregistered in onPause, so it listens only while
		// the screen is in front, with one unregister for each register.
		registerReceiver(this.smsReceiver, filter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
	}

	public boolean checkInput() {
		boolean flag = false;
		// Fields are checked in the order phone, new password, confirmation, code, and only the
		// first empty one is reported.
		if ("".equals(this.phone)) {
			this.showToastMsg("手机号不能为空");
		} else if ("".equals(this.newpassword)) {
			this.showToastMsg("密码不能为空");
		} else if ("".equals(this.newpassword_again)) {
			this.showToastMsg("确认密码不能为空");
		} else if ("".equals(this.vercode)) {
			this.showToastMsg("验证码不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only when both the request code and the result code are 1004 does the screen pass 1004
		// back to its caller and close.
		if (requestCode == 1004 && resultCode == 1004) {
			this.setResult(1004);
			finish();
		}
	}

	/**
	 * 弹出验证码通知
	 */
	public void notifyObtainCode() {
		// 生成Notification对象
		Notification notification = new Notification(R.drawable.ic_launcher,
				"验证码已发送到你的手机,请查收", System.currentTimeMillis());

		// 创建PendingIntent对象
		Intent intent = new Intent();
		// The PendingIntent wraps an empty Intent and is set as the notification's content intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 10,
				intent, 0);

		// 设置Notification标题和内容
		notification.contentIntent = pendingIntent;

		// 设置声音提示
		notification.defaults |= Notification.DEFAULT_SOUND;

		// 设置自动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 获取NotificationManager对象
		final NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 发出 Notification
		manager.notify(100, notification);

		// 消息将在0.3秒后自动取消
		Handler handle = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				manager.cancel(100);
			}
		};
		// Notification 100 is cancelled 300 ms after it is posted, so it appears only briefly with
		// its sound.
		handle.postDelayed(r, 300);
	}
	
	private class FindpasswordTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is opened on the UI thread before the request, and onPostExecute
			// dismisses it first thing.
			showProgressDialog("正在提交信息...");
		}
		
		@Override
		protected String doInBackground(String... data) {
			try {
				JSONObject body = new JSONObject();
				// Each value is URL-encoded before going into the body; "NurseResetPassword" is
				// the operation name DataForApi signs along with it.
				body.put("Account", ConfigUtils.getStringURLEncoder(phone));
				body.put("Password",ConfigUtils.getStringURLEncoder(newpassword) );
				body.put("SecurityCode", ConfigUtils.getStringURLEncoder(vercode));
			
				DataForApi mDataForApi = new DataForApi(mBaseContext,
						"NurseResetPassword", body);
				return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						mDataForApi.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If JSON building or parsing fails, the task returns "". new JSONObject("") then
			// throws in onPostExecute, where the exception is caught, so the dialog closes with no
			// message.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject obj = new JSONObject(result);
				String resultMsg = obj.getString("Msg");
				// On "success" the activity finishes without setting a result; any other Msg is
				// shown in a long toast.
				if (resultMsg.equals("success")) {
					finish();
				} else {
					Toast.makeText(FindPassWordActivity.this,
							resultMsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@SuppressLint("NewApi") class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getvercode_btn.setEnabled(true);
			// When the countdown ends, the button is re-enabled and gets its green background and
			// original label back.
			getvercode_btn.setBackground(getResources().getDrawable(
					R.drawable.activity_green_with_c_selector));
			getvercode_btn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getvercode_btn.setEnabled(false);
			// Every tick keeps the button disabled and puts the remaining seconds in place of "%"
			// in dlg_get_code_time, e.g. "59" for 59000 ms left.
			getvercode_btn.setText(getString(R.string.dlg_get_code_time)
					.replace("%", showTime(millisUntilFinished)));
		}
	}
	private class GetcodeTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取验证码...");
		}

		@Override
		protected String doInBackground(String... data) {
			try {
				JSONObject body = new JSONObject();
				// The request uses the field's untrimmed text, read again here rather than taken
				// from the phone value set in onClick.
				body.put("Mobile", phone_edittext.getText().toString());
				DataForApi mDataForApi = new DataForApi(mBaseContext,
						"GetValideCode", body);
				return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						mDataForApi.getNameValueWithSign());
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
				if (resultMsg.equals("success")) {
					// The countdown runs 60000 ms in 1000 ms ticks. The button is disabled and
					// grayed right away so it cannot be tapped before the first tick.
					mTimeCount = new TimeCount(60000, 1000);
					mTimeCount.start();
					getvercode_btn.setEnabled(false);
					getvercode_btn.setBackground(getResources().getDrawable(
							R.color.gray));
				} else {
					FindPassWordActivity.this.showToastMsg(resultMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
