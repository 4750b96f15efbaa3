/*
 * Collects a suggestion of up to 200 characters and a contact entry, prefilled with the stored
 * user phone, and submits them off the UI thread. Submit checks connectivity first, then
 * SuggestTask shows a progress dialog, posts a signed request built from the user id and the
 * encoded fields, and shows the reply's Msg as a toast. Both fields are cleared only when Code is
 * "0" and Msg equals success, ignoring case.
 */
package com.norveno.cn.ui.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norveno.cn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements OnClickListener{

	private EditText suggestview;
	private EditText link_us;
	private Button confirm_btn;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propose);
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		suggestview = (EditText) findViewById(R.id.suggest_textview);
		link_us = (EditText) findViewById(R.id.contact_textview);
		confirm_btn = (Button) findViewById(R.id.submit_button);
		number = (TextView) findViewById(R.id.number);
		suggestview.addTextChangedListener(new EditChangedListener());
		
		if (activity_title_content != null) {
			activity_title_content.setText("意见反馈");
		}
		
		// 预填用户手机号作为联系方式
		if(!ConfigUtils.getUserPhone(mBaseContext).equals("")){
			link_us.setText(ConfigUtils.getUserPhone(mBaseContext));
		}
		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.submit_button:
			// Without a connection no task starts, and the inputs are left as they are.
			if(ConfigUtils.isNetworkConnected(FeedBackActivity.this)){
				new SuggestTask().execute();
			}else{
				ToastDialog.showToast(FeedBackActivity.this, "网络中断、请检查并设置网络");
			}
			break;
		default:
			break;
		}
	}
	
	 class EditChangedListener implements TextWatcher {
	        private final int charMaxNum = 200;
	        private CharSequence temp;// 监听前的文本
	        private int editStart;// 光标开始位置
	        private int editEnd;// 光标结束位置
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	          // Keeps the sequence handed in before the edit; afterTextChanged tests this
	          // sequence's length, not that of the Editable it receives.
	          temp = s;
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {

	            // Shows the characters left out of the maximum: 150 typed gives 50/200, and 201
	            // gives -1/200 until afterTextChanged trims.
	            number.setText(charMaxNum - s.length() + "/" + charMaxNum);
	        }
	        @Override
	        public void afterTextChanged(Editable s) {
            // 得到光标开始和结束位置
            editStart = suggestview.getSelectionStart();
            editEnd = suggestview.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
                        Toast.LENGTH_LONG).show();
                // Removes the range from one before the cursor start to the cursor end, which with
                // no selection is the single character just typed; with the cursor at 201 it drops
                // index 200.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // Setting the text again runs the watcher callbacks once more, so the counter is
                // recomputed for the trimmed text.
                suggestview.setText(s);
                suggestview.setSelection(tempSelection);
            }
      }
	    }
	 
	 private class SuggestTask extends AsyncTask<String, Integer, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在提交信息...");
			}
			@Override
			protected String doInBackground(String... params) {
				JSONObject jsonObject;
				String output = null;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("NurseId", ConfigUtils.getUserId(FeedBackActivity.this));
					// Contact and Content are URL-encoded through StringUtil before going into the
					// JSON, while the user id is put as returned.
					jsonObject.put("Contact", StringUtil.getStringURLEncoder(link_us.getText().toString()));
					jsonObject.put("Content", StringUtil.getStringURLEncoder(suggestview.getText().toString()));
					// DataForApi pairs the action name AppFeedback with this JSON and yields the
					// signed name/value data that doPost sends; the raw reply string becomes the
					// task result.
					String strResult = HttpUtils_2.doPost("https://api.company.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "AppFeedback", jsonObject).getNameValueWithSign());
					System.out.println("建议反馈——"+strResult);
					output=strResult;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If building the JSON throws, output is still null, and that null is handed to
				// onPostExecute.
				return output;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject jsonResult=new JSONObject(result);
					String resultCode=jsonResult.getString("Code");
					String msg=jsonResult.getString("Msg");
					dismissProgressDialog();
					Toast.makeText(mBaseContext, msg,Toast.LENGTH_LONG ).show();
					if(resultCode.equals("0") && msg.equalsIgnoreCase("success")){
						link_us.setText("");
						suggestview.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that can't be parsed or lacks Code or Msg ends here: the dialog
					// closes, no toast appears and both fields keep their text.
					dismissProgressDialog();
				}
				super.onPostExecute(result);
			}
		}

}
