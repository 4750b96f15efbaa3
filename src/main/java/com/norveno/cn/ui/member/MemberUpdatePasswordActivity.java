/*
 * Lets the signed-in user change their password. setupView wires up the top bar and three text
 * fields. onClick runs checkInputLegal, then shows a progress dialog and starts
 * UpdatePasswordTask. The task builds a JSON body from the user id stored in ConfigUtils and the
 * trimmed old and new passwords, then posts it off the UI thread as a signed NurseUpdatePassword
 * request. onPostExecute closes the activity when the reply's Code is "0", and otherwise toasts
 * the reply's Msg.
 */
package com.norveno.cn.ui.member;

import android.os.AsyncTask;
import android.os.Bundle;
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

import org.json.JSONObject;

public class MemberUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView comm_top_bar_right_btn;

	private EditText update_pwd_original_edit;
	private EditText update_pwd_new_edit;
	private EditText update_pwd_again_edit;
	private Button fbtn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		setupView();
	}

	public void setupView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.GONE);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("修改密码");
		update_pwd_original_edit = (EditText) findViewById(R.id.update_pwd_original_edit);
		update_pwd_new_edit = (EditText) findViewById(R.id.update_pwd_new_edit);
		update_pwd_again_edit = (EditText) findViewById(R.id.update_pwd_again_edit);
		fbtn_submit = (Button) findViewById(R.id.fbtn_submit);
		fbtn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.fbtn_submit:
			// The dialog and the task start only after every check passes; a failed check has
			// already shown its own toast.
			if (checkInputLegal()) {
				showProgressDialog("提交中...");
				new UpdatePasswordTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private class UpdatePasswordTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			// Stays null if building or posting throws, and onPostExecute then only closes the
			// dialog and shows nothing else.
			String result = null;
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(MemberUpdatePasswordActivity.this));
				jsonObject.put("OldPassword", update_pwd_original_edit.getText().toString().trim());
				// Only the new password is sent; the confirmation field is compared locally in
				// checkInputLegal and is not part of the request.
				jsonObject.put("NewPassword", update_pwd_new_edit.getText().toString().trim());

				result = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						(new DataForApi(mBaseContext, "NurseUpdatePassword", jsonObject).getNameValueWithSign()));
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any parsing, so the dialog closes on every outcome, including a
			// null result.
			dismissProgressDialog();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if Code or Msg is missing, which falls into the catch below
					// and shows the connection error toast.
					if ((jsonObject.getString("Code")).equals("0")) {
						finish();
					} else {
						showToastMsg(jsonObject.getString("Msg"));
					}
				} catch (Exception ee) {
					ee.printStackTrace();
					ToastDialog.showToast(mBaseContext, "网络连接错误,无法更改密码");
				}
			}
		}
	}

	/**
	 * Checks the fields in order and returns at the first failure, so at most one toast appears.
	 * All comparisons use trimmed text, so "abc " and "abc" count as equal, which matches the
	 * trimmed values the task sends.
	 */
	public boolean checkInputLegal() {

		if (update_pwd_original_edit.getText().toString().trim().equals("")) {
			showToastMsg("原始密码为空");
			return false;
		}
		if (update_pwd_new_edit.getText().toString().trim().equals("")) {
			showToastMsg("新密码为空");
			return false;
		}
		if (update_pwd_again_edit.getText().toString().trim().equals("")) {
			showToastMsg("确认密码为空");
			return false;
		}
		if (!update_pwd_new_edit.getText().toString().trim().equals(update_pwd_again_edit.getText().toString().trim())) {
			showToastMsg("两次输入的密码不一致");
			return false;
		}
		return true;
	}
}
