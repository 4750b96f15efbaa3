/*
 * Lets the user edit a text introduction passed in through the "introdution" intent extra and
 * submit it to the server. The button checks the network and starts ModifyIntroTask, which sends
 * the URL-encoded text with the user id in a signed request. On Code "0" the text is cached
 * through ConfigUtils, RESULT_OK is set and the screen closes; otherwise the server's Msg is
 * shown.
 */
package com.norveno.cn.ui.member;

import android.content.Intent;
import android.net.ParseException;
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
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSelfIntroduceActivity extends BaseActivity implements View.OnClickListener{

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private Button    regist_btn;
	private EditText  introduce_edit;
	
	private String introdution;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyintro);
		// The extra must be present, since its length is read below to place the cursor.
		introdution = getIntent().getStringExtra("introdution");
		activity_back_btn  = (TextView)findViewById(R.id.comm_top_bar_left_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content   = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		activity_title_content.setText("修改简介");
		introduce_edit = (EditText)findViewById(R.id.mobile_num);
		regist_btn = (Button)findViewById(R.id.regist_btn);
		introduce_edit.setText(introdution);
		// Puts the cursor after the existing text.
		introduce_edit.setSelection(introdution.length());
		regist_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from request code 1004 is passed on to this activity's caller, and this
		// screen closes too.
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
			case 1004:
				setResult(this.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.regist_btn:
			// When getNetworkState returns 0, no request is started and the network_error string
			// is shown.
			if(0 == DeviceInfo.getNetworkState(this)){
				ToastDialog.showToast(this, getResources().getString(R.string.network_error));
				return ;
			}
			new ModifyIntroTask().execute();
			break;
		default:
			break;
		}
	}
	
	private class ModifyIntroTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				JSONObject jsonObject       = new JSONObject();
				jsonObject.put("NurseId",       ConfigUtils.getUserId(MemberSelfIntroduceActivity.this));
				// The introduction is URL-encoded through StringUtil before it goes into the JSON
				// body.
				jsonObject.put("Introduction",  StringUtil.getStringURLEncoder(introduce_edit.getText().toString()));
				DataForApi data              = new DataForApi(mBaseContext, "NurseUpdateIntroduction", jsonObject);
				result = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", data.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String code    = jo.getString("Code");
				// The local cache is updated only on Code "0", with the unencoded text taken from
				// the field.
				if (code.equals("0")) {
					ToastDialog.showToast(MemberSelfIntroduceActivity.this, "更改成功");
					setResult(RESULT_OK);
					ConfigUtils.saveUserIntrodution(MemberSelfIntroduceActivity.this, introduce_edit.getText().toString());
					finish();
				}else {
					ToastDialog.showToast(MemberSelfIntroduceActivity.this, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 

		}

	}
}
