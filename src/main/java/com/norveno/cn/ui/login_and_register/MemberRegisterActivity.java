/*
 * Shows the sign-up ("报名") screen, which collects a name, a mobile number, an SMS code and a city.
 * The code button checks the number and the network, then GetCodeTask posts "GetValideCode"; on
 * success a 60-second TimeCount keeps that button disabled and shows the seconds left. While the
 * screen is resumed, smsReceiver fills the code field from incoming SMS. The city comes back from
 * CitysActivity as request 1001 and sets cityId and the city label. The register button runs its
 * own checks, then RegisterTask posts URL-encoded fields as a signed "NurseApply" call and closes
 * the screen when Code is "0".
 */
package com.norveno.cn.ui.login_and_register;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.os.AsyncTask;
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
*注册
*/
public class MemberRegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private EditText mobile_num;
	private EditText mobile_valide_code;
	private EditText user_name;
	private Button regist_btn;
	private TextView get_valide_code;
	private TextView tv_citys;
	/**
	 * Set only when CitysActivity returns for request 1001; the request sends it as CityId.
	 */
	private String cityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_register);
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content=(TextView) findViewById(R.id.comm_top_bar_mid_text);
		get_valide_code=(TextView) findViewById(R.id.get_valide_code);
		tv_citys=(TextView) findViewById(R.id.tv_citys);
		
		activity_title_content.setText("报名");
		mobile_valide_code=(EditText) findViewById(R.id.mobile_valide_code);
		mobile_num=(EditText) findViewById(R.id.mobile_num);
		user_name=(EditText) findViewById(R.id.user_name);
		regist_btn=(Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		get_valide_code.setOnClickListener(this);
		tv_citys.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:// 头部返回
			finish();
			break;
		case R.id.regist_btn:// 报名
			// Checks run in this order: name, empty number, number format, network, city. The
			// first failure shows a message and returns without sending anything.
			if(user_name.getText().toString().equals("")){
				Toast.makeText(MemberRegisterActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(mobile_num.getText().toString().equals("")){
				Toast.makeText(MemberRegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!StringUtil.isMobileNO(mobile_num.getText().toString())){
				Toast.makeText(MemberRegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// A network state of 0 is treated as offline.
			if (DeviceInfo.getNetworkState(MemberRegisterActivity.this)==0) {
				ToastDialog.showToast(MemberRegisterActivity.this,
						getResources().getString(R.string.network_error));
				return;
			}
			if(tv_citys.getText().toString().equals("")){
				Toast.makeText(MemberRegisterActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			new RegisterTask().execute();
			break;
		case R.id.get_valide_code://获得验证码
			if(!StringUtil.isMobileNO(mobile_num.getText().toString())){
				Toast.makeText(MemberRegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (DeviceInfo.getNetworkState(MemberRegisterActivity.this)==0) {
				ToastDialog.showToast(MemberRegisterActivity.this,
						getResources().getString(R.string.network_error));
				return;
			}
			new GetCodeTask().execute();
			break;
		case R.id.tv_citys://选择城市
			Intent citys_intent = new Intent(this, CitysActivity.class);
			// 1001 is the request code that onActivityResult matches to read the chosen city.
			startActivityForResult(citys_intent, 1001);
			break;
		default:
			break;
		}
	}
	
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored; the code is extracted by ConfigUtils from the message
			// bodies and overwrites whatever the user typed.
			if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils
						.getMessagesFromIntent(intent);
				mobile_valide_code.setText(ConfigUtils
						.getCodeFromMessage(messages));
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Registered here and unregistered in onPause, so SMS autofill only works while the screen
		// is in the foreground; the pairing matters because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		registerReceiver(smsReceiver, filter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
	}
	/**
	 * class to change view when click 发送验证码! 
	 */
	private TimeCount mTimeCount;
	/**
	 * Both callbacks run on the main thread, so they can change the code button directly.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
 
       
        @Override
        @TargetApi(16)
        public void onFinish() {// 计时完毕时触发
        	// Restores the label, enabled state and background that GetCodeTask replaced when the
        	// countdown started.
        	get_valide_code.setEnabled(true);
        	get_valide_code.setText("获取验证码");
        	get_valide_code.setBackground(getResources().getDrawable(
					R.drawable.activity_green_with_c_selector));
        }
 
       
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        	get_valide_code.setEnabled(false);
        	// Every "%" in the string resource is replaced by the whole seconds left, for example
        	// 59400 ms becomes "59".
        	get_valide_code.setText(getString(R.string.dlg_get_code_time)
							.replace("%",showTime(millisUntilFinished)));
        }
    }
	private String showTime(long millisUntilFinished) {
		// Integer division truncates, so 1999 ms shows as "1".
		return Long.toString(millisUntilFinished / 1000);
	}
	private class GetCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("Mobile", mobile_num.getText().toString());
				return HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "GetValideCode", jsonObject)
								.getNameValuePairWithoutSign());
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return "";
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing, so it disappears on success, on error text, and
			// on unparseable replies.
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String resultMsg  = jo.getString("Msg");
				if (resultMsg.equals("success")) {
					Toast.makeText(MemberRegisterActivity.this, "已成功发送验证码到你的手机", Toast.LENGTH_LONG).show();
					// 60 s total with a tick each second; the button is disabled and grayed right
					// away rather than waiting for the first tick.
					mTimeCount = new TimeCount(60*1000, 1000);// 初始化getCode 计时60s
					mTimeCount.start();// getCode 开始计时
					get_valide_code.setEnabled(false);
					get_valide_code.setBackground(getResources().getDrawable(
							R.color.gray));
				} else {
					Toast.makeText(MemberRegisterActivity.this, resultMsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A bad reply, including the "" returned after a background error, only prints the
				// stack trace and shows the user nothing.
				e.printStackTrace();
			}

		}
	}
	private class RegisterTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				// Each value is URL-encoded before it goes into the JSON, and this call uses the
				// signed pair form, unlike the code request.
				jsonObject.put("MobilePhone", StringUtil.getStringURLEncoder(mobile_num.getText().toString()));
				jsonObject.put("Name", StringUtil.getStringURLEncoder(user_name.getText().toString()));
				jsonObject.put("CityId", StringUtil.getStringURLEncoder(String.valueOf(cityId)));
				jsonObject.put("SecurityCode", StringUtil.getStringURLEncoder(mobile_valide_code.getText().toString()));
				return HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseApply", jsonObject)
								.getNameValueWithSign());
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// Success is judged by Code "0"; any other code shows the server's Msg and keeps
				// the screen open.
				if(json.getString("Code").equals("0")){
					ToastDialog.showToast(MemberRegisterActivity.this, "报名成功");
					finish();
				}else{
					ToastDialog.showToast(MemberRegisterActivity.this, json.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// Both the id and the label come from the returned extras, so cityId and the
				// visible city always change together.
				cityId=intent.getExtras().getString("cityID");
				tv_citys.setText(intent.getExtras().getString("cityName"));
				break;
			case 1004:
				// Passes RESULT_OK on to this screen's caller before closing.
				setResult(RESULT_OK);    
		        finish();
				break;
			default:
				break;
			}
		}
	}
}
