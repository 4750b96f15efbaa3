/*
 * Shows the user's profile and lets them edit each field. Skills, phone, address and introduction
 * are read from ConfigUtils storage into text views. Each edit row starts another screen with a
 * request code, and onActivityResult refreshes the matching view when that screen returns. An
 * address picked on the map screen is first sent to the server by EditAdressTask. It is written to
 * local storage and shown only after the server answers Code "0".
 */
package com.norveno.cn.ui.member;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.NurInfoBean;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberEditInfoActivity extends BaseActivity implements View.OnClickListener{

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
    private TextView comm_top_bar_right_btn;
    private RelativeLayout layout_edit_phone,layout_edit_adress,layout_edit_password;

    private TextView nurse_skills,nurse_phone,nurse_adress,nurse_introdution;
    /**
     * Set from the address screen's result just before EditAdressTask starts, and read by the task
     * on its background thread.
     */
    private NurInfoBean nurinfobean;
    private TextView modify_introdution;
    private ImageView image_nurse_introduce;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_person_detailinfo);
        initView();
    }
    
    public void initView(){
        comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        
        nurse_skills = (TextView) findViewById(R.id.nurse_skills);
        nurse_phone = (TextView) findViewById(R.id.nurse_phone);
        nurse_adress = (TextView) findViewById(R.id.nurse_adress);
        nurse_introdution = (TextView) findViewById(R.id.nurse_introdution);
        modify_introdution = (TextView) findViewById(R.id.modify_introdution);
        
        image_nurse_introduce = (ImageView) findViewById(R.id.image_nurse_introduce);
        layout_edit_phone = (RelativeLayout) findViewById(R.id.layout_edit_phone);
        layout_edit_adress = (RelativeLayout) findViewById(R.id.layout_edit_adress);
        layout_edit_password = (RelativeLayout) findViewById(R.id.layout_edit_password);
        
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_right_btn.setOnClickListener(this);
        layout_edit_phone.setOnClickListener(this);
        layout_edit_adress.setOnClickListener(this);
        image_nurse_introduce.setOnClickListener(this);
        modify_introdution.setOnClickListener(this);
        layout_edit_password.setOnClickListener(this);
        if (comm_top_bar_mid_text != null) {
        	comm_top_bar_mid_text.setText("我的资料");
 		}
        if (comm_top_bar_right_btn != null) {
 			comm_top_bar_right_btn.setVisibility(View.GONE);
 		}
        
        // Every field shows stored values, so the screen reflects the last saved profile rather
        // than fetching from the server.
        nurse_skills.setText(ConfigUtils.getSkilled(mBaseContext));
        nurse_phone.setText(ConfigUtils.getUserPhone(mBaseContext));
        nurse_adress.setText(ConfigUtils.getUserAdressDetail(mBaseContext));
        nurse_introdution.setText(ConfigUtils.getUserIntrodution(mBaseContext));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED counts, so a plain finish() in the child (which
		// returns RESULT_CANCELED) refreshes nothing.
		if(resultCode != RESULT_CANCELED)
		{
			switch (requestCode) {
			// The phone and password screens both use 1010, so returning from either re-reads the
			// stored phone number.
			case 1010:
				nurse_phone.setText(ConfigUtils.getUserPhone(mBaseContext));
			    break;
			 case 1011:
				nurse_introdution.setText(ConfigUtils.getUserIntrodution(mBaseContext));
                break;
			 case 1008:
				 // The address screen sets a result with this extra only on confirm; its back
				 // button finishes with RESULT_CANCELED, which never reaches this case.
				 nurinfobean=(NurInfoBean) data.getExtras().getSerializable("mInfoDetail");
				// A new task instance is needed each time, because an AsyncTask can be executed
				// only once.
				new EditAdressTask().execute();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_edit_phone:
			Intent phone_intent = new Intent(mBaseContext,MemberUpdatePhoneActivity.class);
			startActivityForResult(phone_intent, 1010);
			break;
        case R.id.layout_edit_adress:
			Intent adress_intent = new Intent(mBaseContext,MemberEditAdressActivtiy.class);
			startActivityForResult(adress_intent, 1008);
			break;
        case R.id.comm_top_bar_left_btn:
        	finish();
			break;
        case R.id.layout_edit_password:
			Intent update_password_intent = new Intent(mBaseContext,MemberUpdatePasswordActivity.class);
			startActivityForResult(update_password_intent, 1010);
			break;
        case R.id.modify_introdution:
        case R.id.image_nurse_introduce:
			Intent intro_intent = new Intent(mBaseContext,MemberSelfIntroduceActivity.class);
			// The current text is passed along so the introduction screen can open with the
			// existing text.
			intro_intent.putExtra("introdution", nurse_introdution.getText().toString());
			startActivityForResult(intro_intent, 1011);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the chosen address to the server and, only on success, saves it locally. The steps run
	 * in order: show the dialog, post on a background thread, then handle the reply on the UI
	 * thread.
	 */
	private class EditAdressTask extends AsyncTask<String, Integer, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在更新...");
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The request pairs the stored user id with the province id, city id, coordinates
                // and address from the address screen's bean.
                jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
                jsonObject.put("ProvinceId",nurinfobean.getProvinceId());
                jsonObject.put("CityId",nurinfobean.getCityId());
                jsonObject.put("Latitude", nurinfobean.getLatitude());
                jsonObject.put("Longitude", nurinfobean.getLongitude());
                // Only the address text is URL-encoded; the ids and coordinates are sent as the
                // screen produced them.
                jsonObject.put("Address", StringUtil.getStringURLEncoder(nurinfobean.getAddress()));
                
                // DataForApi wraps the JSON under the action name "NurseUpdateAddress" and returns
                // signed name/value pairs for the POST body.
                return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
                        new DataForApi(MemberEditInfoActivity.this.mBaseContext, "NurseUpdateAddress",
                                jsonObject).getNameValueWithSign());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            // Reached only when building the request throws; the empty string then fails JSON
            // parsing in onPostExecute.
            return "";
        }
        
        @Override
        protected void onPostExecute(String result) {
    		dismissProgressDialog();
        	try {
             // A failed call's result is not JSON, so the JSONObject constructor throws. The catch
             // only prints it, so the progress dialog closes with no message to the user.
             JSONObject jsonResult = new JSONObject(result);
             // The server signals success with Code "0"; any other code shows the server's Msg
             // text instead.
             if(jsonResult.getString("Code").equals("0"))
             {
         			ToastDialog.showToast(mBaseContext, getString(R.string.update_sucess));
             		// Marks this screen's own result as OK, so whichever screen opened it receives
             		// RESULT_OK when it finishes.
             		MemberEditInfoActivity.this.setResult(RESULT_OK);
         			ConfigUtils.saveUserAdress(mBaseContext, nurinfobean.getAddress());
         			ConfigUtils.saveUserCityId(mBaseContext, nurinfobean.getCityId());
         			ConfigUtils.saveUserProvinceId(mBaseContext, nurinfobean.getProvinceId());
         			ConfigUtils.saveUserLatitude(mBaseContext, nurinfobean.getLatitude());
         			ConfigUtils.saveUserLongitude(mBaseContext, nurinfobean.getLongitude());
         			// The label is re-read from storage after the saves rather than taken from the
         			// bean.
         			nurse_adress.setText(ConfigUtils.getUserAdressDetail(mBaseContext));
         	    }else {
     				ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
         	    }
     		} catch (JSONException e) {
     			e.printStackTrace();
     		}
        }
    }
}
