/*
 * Shows a logged-in caregiver's profile page, filled from values that ConfigUtils has stored, and
 * links each row to a detail screen. onCreate wires the views in init and then runs initdata only
 * when a stored name exists. Tapping the state icon changes the shared nursestate field, either
 * right away or after a confirm dialog, and then starts OperationNurseStateTask, which posts the
 * new state and saves it locally once the server accepts it. A static counter drives a two-step
 * guide overlay shown when the window gains focus. A double back press within two seconds closes
 * the screen.
 */
package com.norveno.cn.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.PriceDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.pop.ConfirmDialog;
import com.norveno.cn.ui.business.MyAppraiseActivity;
import com.norveno.cn.ui.business.MyClientActivity;
import com.norveno.cn.ui.member.ChinaScheduleActivity;
import com.norveno.cn.ui.member.MemberEditInfoActivity;
import com.norveno.cn.ui.member.MemberScheduleActivity;
import com.norveno.cn.ui.pay.MemberRechargeActivity;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CircleImageView;
import com.norveno.cn.widget.ListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView nurse_workage, nurse_price, nurse_servetime, nurse_name,
			nurse_nativeplace, nurse_age;
	private RelativeLayout layout_nurse_servecustom, layout_nurse_myaccount,
			layout_nurse_pingjia, layout_nurse_locallist,
			layout_nurse_schedule, layout_nurse_photoalbum;
	private CircleImageView nurse_head;
	private ImageView nurse_state, nurse_edit;
	private LinearLayout customeva_layout;
	private ListDialog listdialog;
	private ConfirmDialog confirmDialog;
	/**
	 * Pending accept-orders state sent to the server: "1" means taking orders and "0" means busy.
	 * It is read in onPostExecute to choose the toast and icon, so it must be set before the task
	 * is started.
	 */
	private String nursestate = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		init();
		// An empty stored name is taken to mean no profile data, so nothing is filled in and the
		// user only gets a warning when offline.
		if (ConfigUtils.getName(mBaseContext).equals("")) {
			if (!ConfigUtils.isNetworkConnected(this)) {
				ToastDialog.showToast(this, "网络中断，请检查网络");
			}
		} else {
			initdata();
		}

	}

	public void init() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		nurse_workage = (TextView) findViewById(R.id.nurse_workage);
		nurse_price = (TextView) findViewById(R.id.nurse_price);
		nurse_servetime = (TextView) findViewById(R.id.nurse_servetime);
		nurse_name = (TextView) findViewById(R.id.nurse_name);
		nurse_nativeplace = (TextView) findViewById(R.id.nurse_nativeplace);
		nurse_age = (TextView) findViewById(R.id.nurse_age);
		nurse_head = (CircleImageView) findViewById(R.id.nurse_head);
		nurse_state = (ImageView) findViewById(R.id.nurse_state);
		nurse_edit = (ImageView) findViewById(R.id.nurse_edit);
		layout_nurse_servecustom = (RelativeLayout) findViewById(R.id.layout_nurse_servecustom);
		layout_nurse_myaccount = (RelativeLayout) findViewById(R.id.layout_nurse_myaccount);
		layout_nurse_pingjia = (RelativeLayout) findViewById(R.id.layout_nurse_pingjia);
		layout_nurse_locallist = (RelativeLayout) findViewById(R.id.layout_nurse_locallist);
		layout_nurse_schedule = (RelativeLayout) findViewById(R.id.layout_nurse_schedule);
		layout_nurse_photoalbum = (RelativeLayout) findViewById(R.id.layout_nurse_photoalbum);
		customeva_layout = (LinearLayout) findViewById(R.id.customeva_layout);

		comm_top_bar_left_btn.setOnClickListener(this);
		// The back button is hidden but keeps its listener; onClick has no case for its id, so a
		// click would do nothing.
		comm_top_bar_left_btn.setVisibility(View.GONE);
		nurse_state.setOnClickListener(this);
		nurse_edit.setOnClickListener(this);
		layout_nurse_servecustom.setOnClickListener(this);
		layout_nurse_myaccount.setOnClickListener(this);
		layout_nurse_pingjia.setOnClickListener(this);
		layout_nurse_locallist.setOnClickListener(this);
		layout_nurse_schedule.setOnClickListener(this);
		layout_nurse_photoalbum.setOnClickListener(this);
		customeva_layout.setOnClickListener(this);
		// The title text is checked for null before use, unlike the other views, which are used
		// without a check.
		if (null != comm_top_bar_mid_text) {
			comm_top_bar_mid_text.setText("我的");
		}
	}

	/**
	 * Service packages parsed by initdata. More than one entry changes the price label to a "more"
	 * link and lets the price row open a picker dialog. Entries are only appended and never
	 * cleared.
	 */
	private List<PriceDetail> list = new ArrayList<PriceDetail>();

	public void initdata() {
		// The stored service list is expected to be a JSON array of objects, each with
		// PackageName, Duration, Unit and ServiceFee string fields.
		String servicelist = ConfigUtils.getServiceList(mBaseContext);
		try {
			JSONArray dataJson = new JSONArray(servicelist);
			for (int i = 0; i < dataJson.length(); i++) {
				PriceDetail priceDetail = new PriceDetail();
				JSONObject item = dataJson.getJSONObject(i);
				priceDetail.setPackageName(item.getString("PackageName"));
				priceDetail.setDuration(item.getString("Duration"));
				priceDetail.setUnit(item.getString("Unit"));
				priceDetail.setPrice(item.getString("ServiceFee"));
				list.add(priceDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int loginStatus = ConfigUtils.getLoginStatus(mBaseContext);
		if (loginStatus == 1) {
			String faceURL = ConfigUtils.getPortraiturl(mBaseContext);
			// A URL ending in portrait.gif is treated as the server's default image and gets the
			// bundled placeholder instead of a download.
			if (!faceURL.endsWith("portrait.gif") && !StringUtil.isEmpty(faceURL)) {
				ImageUtils.setImageFast(faceURL, nurse_head,
						R.drawable.user_default);
			} else {
				nurse_head.setImageResource(R.drawable.user_default);
			}
			// Any stored value other than "0", including an empty one, shows the free icon.
			if (!ConfigUtils.getCanOrder(mBaseContext).equals("0")) {
				nurse_state.setBackgroundResource(R.drawable.nurse_state_free);
			} else {
				nurse_state.setBackgroundResource(R.drawable.nurse_state_busy);
			}
			if (!ConfigUtils.getName(mBaseContext).equals("")) {
				nurse_name.setText(ConfigUtils.getName(mBaseContext));
			}
			if (!ConfigUtils.getNativePlace(mBaseContext).equals("0")) {
				nurse_nativeplace.setText(ConfigUtils.getNativePlace(mBaseContext) + "人");
			}
			if (!ConfigUtils.getLoginage(mBaseContext).equals("")) {
				nurse_age.setText(ConfigUtils.getLoginage(mBaseContext) + "岁");
			}
			if (!ConfigUtils.getServiceCount(mBaseContext).equals("")) {
				nurse_servetime.setText(ConfigUtils.getServiceCount(mBaseContext) + "次");
			}
			// With zero or one package the stored daily price is shown; for example, a stored
			// price of 200 reads "200元/天". With two or more packages the label reads "更多" and the
			// price row opens the list instead.
			if (list.size() <= 1) {
				if (!ConfigUtils.getPrice(mBaseContext).equals("")) {
					nurse_price.setText(ConfigUtils.getPrice(mBaseContext) + "元/天");
				}

			} else {
				nurse_price.setText("更多");
			}

			if (!ConfigUtils.getWorkage(mBaseContext).equals("")) {
				nurse_workage.setText(ConfigUtils.getWorkage(mBaseContext) + "年");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nurse_state:
			// The current state is reread from storage rather than from nursestate, because
			// nursestate only holds the last requested value and may not have been accepted.
			nursestate = ConfigUtils.getCanOrder(mBaseContext);
			if (nursestate.equals("0")) {
				// Going from busy to taking orders needs no confirmation. Going from "1" to busy
				// shows a dialog first, and its confirm button sends "0" through clickEvent.
				nursestate = "1";
				new OperationNurseStateTask().execute();
			} else if (nursestate.equals("1")) {
				confirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
				confirmDialog.showDialog(R.layout.tips_dlg, 0, 0,
						R.style.mystyle2);
				confirmDialog.setContent("设置忙碌状态，客户将无法对您下单");
				confirmDialog.setPosContent("确定");
				confirmDialog.setDisContent("取消");
				confirmDialog.setmOnClickListener(clickEvent);
			}

			break;
		case R.id.nurse_edit:
			Intent info_intent = new Intent(mBaseContext,
					MemberEditInfoActivity.class);
			startActivity(info_intent);
			break;
		case R.id.customeva_layout:
			// With one package or fewer there is nothing to choose, so the tap is ignored.
			if (list.size() > 1) {
				listdialog = new ListDialog(mBaseContext, R.style.MyDialog,
						list, typeClick);
				listdialog.showDialog(0, 0, 0, R.style.Animation4);
				listdialog.setCanceledOnTouchOutside(true);
				listdialog.setOnBackClickListener(clickEvent);
			}
			break;
		case R.id.layout_nurse_myaccount:
			Intent rechage_intent = new Intent(mBaseContext,
					MemberRechargeActivity.class);
			startActivity(rechage_intent);
			break;
		case R.id.layout_nurse_schedule:
			// An empty nurse type opens no schedule at all. Type "4" opens the China schedule
			// screen and every other type opens the member schedule screen.
			if (!ConfigUtils.getNurseType(mBaseContext).equals("")) {
				if(ConfigUtils.getNurseType(mBaseContext).equals("4")){
					Intent schedule_intent = new Intent(mBaseContext,
							ChinaScheduleActivity.class);
					startActivity(schedule_intent);
				}else{
					Intent schedule_intent = new Intent(mBaseContext,
							MemberScheduleActivity.class);
					startActivity(schedule_intent);
				}
				
			}
			break;
		case R.id.layout_nurse_locallist:
			Intent nurse_intent = new Intent(mBaseContext,
					LocalTopListActivity.class);
			// The stored ranking is passed under the extra key "localpostion", spelled as the
			// target screens read it; the photo album uses the same key.
			nurse_intent.putExtra("localpostion",
					ConfigUtils.getRanking(mBaseContext));
			startActivity(nurse_intent);
			break;
		case R.id.layout_nurse_servecustom:
			Intent myclient_intent = new Intent(mBaseContext,
					MyClientActivity.class);
			startActivity(myclient_intent);
			break;
		case R.id.layout_nurse_pingjia:
			Intent custom_intent = new Intent(mBaseContext,
					MyAppraiseActivity.class);
			startActivity(custom_intent);
			break;
		case R.id.layout_nurse_photoalbum:
			Intent photo_intent = new Intent(mBaseContext,
					PhotoalbumActivity.class);
			photo_intent.putExtra("localpostion",
					ConfigUtils.getRanking(mBaseContext));
			startActivity(photo_intent);
			break;

		}
	}

	/**
	 * The counter is static, so it keeps its value across new instances of this activity during
	 * the process lifetime. Values 1 and 2 choose which guide image shows next, and 3 means both
	 * have been shown.
	 */
	private static int showWhichDialog = 1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Closing guide 1 returns focus to the window, which brings up guide 2. Only after
			// guide 2 is the stored guide flag cleared, so guides do not come back on later
			// launches.
			if (ConfigUtils.getGuide(mBaseContext) && showWhichDialog == 1) {
				showGuide();
			} else if (ConfigUtils.getGuide(mBaseContext)
					&& showWhichDialog == 2) {
				showGuide();
				ConfigUtils.saveGuide(mBaseContext, false);
			}
		}
	}

	private void showGuide() {
		// The dialog must be shown before getWindow().getAttributes() is changed. The offsets
		// below are written into those attributes and applied through setAttributes.
		final Dialog mDialog = new AlertDialog.Builder(mBaseContext).create();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		ImageView view = new ImageView(mBaseContext);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_1);
			// Offsets are fractions of the screen size. On a 1080 x 1920 screen guide 1 sits at
			// y=108 and x=-192, and guide 2 at y=216 and x=768.
			layoutParams.y = (int) (screenWidth * (0.1));
			layoutParams.x = (int) (-screenHeight * (0.1));
		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.guide_2);
			layoutParams.y = (int) (screenWidth * (0.2));
			layoutParams.x = (int) (screenHeight * (0.4));
		}

		mDialog.setContentView(view);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);
		// The counter goes 1 to 2 to 3 and then stays at 3, so calling this again shows an empty
		// image view.
		showWhichDialog++;
		if (showWhichDialog > 3) {
			showWhichDialog = 3;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * One handler serves both dialogs: dept_back closes the package list, and dlg_cancel and
	 * dlg_confirm belong to the busy-state confirm dialog. The fields it dismisses must already be
	 * set by onClick.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dept_back:
				listdialog.dismiss();
				break;
			case R.id.dlg_cancel:
				confirmDialog.dismiss();
				break;
			case R.id.dlg_confirm:
				confirmDialog.dismiss();
				// Confirming means "stop taking orders", so "0" is set before the task reads
				// nursestate in the background.
				nursestate = "0";
				new OperationNurseStateTask().execute();

				break;
			}
		}
	};

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstClickTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secClickTime = System.currentTimeMillis();
			// For example, a first press at time t records t and shows the hint. A second press at
			// t+1500 ms finishes the activity, while a press at t+2500 ms only shows the hint
			// again. Returning true consumes the key either way.
			if ((secClickTime - firstClickTime) <= 2000) {
				finish();
			} else {
				firstClickTime = System.currentTimeMillis();
				Toast.makeText(mBaseContext, "再按一次退出应用程序",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	AdapterView.OnItemClickListener typeClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	private class OperationNurseStateTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("更新接单状态...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				// Body sent to the server: the stored user id as NurseId and the requested state.
				// DataForApi adds the method name and a signature.
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("NurseState", nursestate);

				return HttpUtils_2
						.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext,
										"NurseStateOperation", jsonObject)
										.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// On a JSON or parse error the result is null, and onPostExecute then goes down its
			// failure path.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				// A Code of "0" means the server accepted the change. Only then are the icon
				// updated and the new state stored, so the local state stays unchanged after a
				// rejection. Otherwise the server's Msg is shown.
				if (jo.getString("Code").equals("0")) {
					if (nursestate.equals("1")) {
						ToastDialog.showToast(mBaseContext, "开启接单");
						nurse_state
								.setBackgroundResource(R.drawable.nurse_state_free);
					} else if (nursestate.equals("0")) {
						ToastDialog.showToast(mBaseContext, "关闭接单");
						nurse_state
								.setBackgroundResource(R.drawable.nurse_state_busy);
					}
					ConfigUtils.SaveCanOrder(mBaseContext, nursestate);
				} else {
					ToastDialog
							.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "网络连接错误,无法更改状态");
			}
		}
	}

}
