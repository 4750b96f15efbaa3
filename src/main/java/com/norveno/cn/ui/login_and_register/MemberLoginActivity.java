/*
 * Shows the login screen, checks that both fields are non-empty and the network is up, then runs
 * LoginTask to post the account and password as a "NurseLogin" call on a background thread. On a
 * "success" reply the task stores the returned profile fields, the typed credentials and the login
 * status through ConfigUtils, then sends message 1 to mhandler, which opens MainTabActivity and
 * closes this screen. The remember-password checkbox is stored through ConfigUtils as soon as it
 * changes and decides whether setupView pre-fills the saved name and password. Two back presses
 * within 2000 ms close the screen.
 */
package com.norveno.cn.ui.login_and_register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.MainTabActivity;
import com.norveno.cn.widget.AutoClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
@SuppressLint("HandlerLeak")
public class MemberLoginActivity extends BaseActivity implements View.OnClickListener{


	private Button leftBtn;
	private Button login_fbtn;// 登录
	private TextView title;// title
	private AutoClearEditText user_editext, password_editext;// 用户名、密码
	private TextView login_forget_password_text;// 忘记密码
	private TextView login_signup_text;// 注册
	private CheckBox login_record_password_checkbox;// 记住密码

	private Animation shake;
	/**
	 * Read from the "isper" extra and true when the extra is absent; true hides the back button,
	 * false shows it and empties both fields.
	 */
	private boolean isper;
	// 再按一次退出程序
	private long firstClickTime = 0;
	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 登录
				Intent intent = new Intent(mBaseContext,MainTabActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 抖动效果
		shake = AnimationUtils.loadAnimation(mBaseContext, R.anim.shake);
		setContentView(R.layout.activity_login_new);
		isper = getIntent().getBooleanExtra("isper", true);
		setupView();
		// setupView runs first and may pre-fill saved values, so the else branch must come after
		// it to clear them.
		if (isper) {
			leftBtn.setVisibility(View.GONE);
		} else {
			user_editext.setText("");
			password_editext.setText("");
			leftBtn.setVisibility(View.VISIBLE);
		}
	}
	public void setupView() {
		leftBtn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		title = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		if (title != null)
			title.setText("登录");
		user_editext = (AutoClearEditText) findViewById(R.id.username_edit);
		password_editext = (AutoClearEditText) findViewById(R.id.password_editext);
		login_record_password_checkbox = (CheckBox) findViewById(R.id.login_record_password_checkbox);
		// 根据是否已勾选设置CheckBox选中状态
		login_record_password_checkbox.setChecked(ConfigUtils
				.getRememberPassword(mBaseContext));// 是否记住密码
		login_record_password_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ConfigUtils.setRememberPassword(mBaseContext,
								isChecked);
					}
				});
		// The pre-filled values are the trimmed name and password that the last successful login
		// saved.
		if (login_record_password_checkbox.isChecked()) {
			user_editext.setText(ConfigUtils.getDoctorLoginName(mBaseContext));
			password_editext.setText(ConfigUtils.getUserPsw(mBaseContext));
		} else {
			user_editext.setText("");
			password_editext.setText("");
		}
		login_forget_password_text = (TextView) findViewById(R.id.login_forget_password_text);
		login_forget_password_text.setOnClickListener(this);
		login_signup_text = (TextView) findViewById(R.id.login_signup_text);
		login_signup_text.setOnClickListener(this);
		login_fbtn = (Button) findViewById(R.id.login_fbtn);
		login_fbtn.setOnClickListener(this);
		// Attached even when the button is hidden, so the back action is ready whenever isper is
		// false.
		leftBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.login_forget_password_text:// 忘记密码
			Intent forget = new Intent(this, FindPassWordActivity.class);
			startActivity(forget);
			break;
		case R.id.login_fbtn:// 登录
			// Network state is checked only after both fields pass, so empty-field errors show
			// even when offline.
			if (checkInput()) {
				if (ConfigUtils.isNetworkConnected(mBaseContext)) {
					// A new task is needed on each click because an AsyncTask instance can be
					// executed only once.
					new LoginTask().execute();
				} else {
					showToastMsg("网络不给力，请重试");
				}
			}
			break;
		case R.id.login_signup_text:// 注册
			Intent register = new Intent(this, MemberRegisterActivity.class);
			startActivity(register);
			break;
		default:
			break;
		}

	}

	/**
	 * 登录的异步类
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays open until mhandler closes it on success or onPostExecute closes it
			// on failure.
			showProgressDialog("正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				// Values are sent untrimmed, while the copies saved on success are trimmed.
				jsonObject.put("Account", user_editext.getText().toString());
				jsonObject.put("Password", password_editext.getText()
						.toString());
				return HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseLogin", jsonObject)
								.getNameValuePairWithoutSign());
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached only after a JSON or parse error; onPostExecute then fails to parse the
			// empty text and shows "登录失败".
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo = new JSONObject(result);
				String resultMsg = jo.getString("Msg");
				// Any other Msg text is shown to the user unchanged.
				if (resultMsg.equals("success")) {
					// Each getString throws JSONException when its key is missing, which jumps to
					// the catch after the earlier saves have already been written.
					JSONObject data = jo.getJSONObject("Data");
					ConfigUtils.saveNurId(MemberLoginActivity.this,data.getString("NurseId"));
					ConfigUtils.saveUserAdress(MemberLoginActivity.this,data.getString("Address"));
					ConfigUtils.saveLoginage(MemberLoginActivity.this,data.getString("Age"));
					ConfigUtils.saveLoginemail(MemberLoginActivity.this,data.getString("Email"));
					ConfigUtils.saveUserPhone(MemberLoginActivity.this,data.getString("MobilePhone"));
					ConfigUtils.saveUserIntrodution(MemberLoginActivity.this,data.getString("Introdution"));
					ConfigUtils.saveBalance(MemberLoginActivity.this,data.getString("Balance"));
					ConfigUtils.saveGender(MemberLoginActivity.this,data.getString("Gender"));
					ConfigUtils.saveGrade(MemberLoginActivity.this,data.getString("Grade"));
					ConfigUtils.saveUserLongitude(MemberLoginActivity.this,data.getString("Longitude"));
					ConfigUtils.saveUserLatitude(MemberLoginActivity.this,data.getString("Latitude"));
					ConfigUtils.saveName(MemberLoginActivity.this,data.getString("Name"));
					ConfigUtils.saveRanking(MemberLoginActivity.this,data.getString("Ranking"));
					ConfigUtils
							.saveNativePlace(MemberLoginActivity.this,data.getString("NativePlace"));
					ConfigUtils.savePrice(MemberLoginActivity.this,data.getString("Price"));
					ConfigUtils.saveSkilled(MemberLoginActivity.this,data.getString("Skilled"));
					ConfigUtils.saveState(MemberLoginActivity.this,data.getString("State"));
					ConfigUtils.saveWorkage(MemberLoginActivity.this,data.getString("WorkAge"));
					ConfigUtils.savePortraiturl(MemberLoginActivity.this,data.getString("PortraitUrl"));
					ConfigUtils.saveServiceCount(MemberLoginActivity.this,data.getString("ServiceCount"));
					ConfigUtils.SaveCustomerNum(MemberLoginActivity.this,data.getString("CustomerNum"));
					ConfigUtils.SaveEvaluation(MemberLoginActivity.this,data.getString("EvaluationNum"));
					ConfigUtils.SaveCanOrder(MemberLoginActivity.this,data.getString("CanOrder"));//是否可以接单
					// These saved values feed the pre-fill in setupView on the next launch when
					// remember-password is checked.
					ConfigUtils.setDoctorLoginName(mBaseContext, user_editext.getText()
							.toString().trim());
					ConfigUtils.saveLoginPsw(mBaseContext, password_editext.getText()
							.toString().trim());
					ConfigUtils.saveCardname(mBaseContext, data.getString("CardName"));//持卡人
					ConfigUtils.saveBankName(mBaseContext, data.getString("BankName"));//开卡行名
					ConfigUtils.saveBankNo(mBaseContext, data.getString("BankNo"));//银行卡号
					ConfigUtils.saveNurseType(mBaseContext, data.getString("NurseType"));//护士类型
					ConfigUtils.saveServicelist(mBaseContext, data.getString("ServiceList"));//护士服务列表
					//保存登录成功之后角色
					ConfigUtils.saveAddTokenId(MemberLoginActivity.this,2);//2护士
					//判断是不是要保存其他角色
					ConfigUtils.isNeedAddToken(MemberLoginActivity.this);
					// Login status is saved before the message is sent, so it is already set when
					// MainTabActivity starts.
					ConfigUtils.saveLoginStatus(MemberLoginActivity.this,1);	
					mhandler.sendEmptyMessage(1);
				} else {
					dismissProgressDialog();
					showToastMsg(resultMsg);
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				showToastMsg("登录失败");
				e.printStackTrace();
			}

		}
	}
	public boolean checkInput() {
		boolean result = false;
		// Fields are trimmed, so whitespace-only input counts as empty; the user name is checked
		// first and only one field is flagged per call.
		if (user_editext.getText().toString().trim().equals("")) {
			this.showToastMsg("用户名不能为空");
			user_editext.startAnimation(shake);
		} else if (password_editext.getText().toString().trim().equals("")) {
			this.showToastMsg("密码不能为空");
			password_editext.startAnimation(shake);
		} else {
			result = true;
		}
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secClickTime = System.currentTimeMillis();
			// Example: a press at 10000 ms stores 10000 and shows the hint; a press at 11500 ms
			// gives 1500 ≤ 2000 and closes; a press at 13000 ms instead gives 3000 and restarts
			// the wait.
			if ((secClickTime - firstClickTime) <= 2000) {
				finish();
			} else {
				firstClickTime = System.currentTimeMillis();
				Toast.makeText(mBaseContext, "再按一次退出应用程序",
						Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes the key, so the default back handling never runs on its own.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
