/*
 * Lists the customers served by the logged-in nurse, fetched page by page from a remote service,
 * and lets the user dial a customer's mobile number. init() starts the first NurcustomerListTask,
 * and taps on the error view and the adapter's load-more callback start further ones. Each task
 * posts a page request in the background and merges the parsed reply into myclientmodel on the
 * main thread. Tapping a row stores that customer in myclientbean and opens a ConfirmDialog. The
 * dialog's confirm button, handled by clickEvent, opens the dialer with the stored number.
 */
package com.norveno.cn.ui.business;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.AdapterReturnListener;
import com.norveno.cn.adapter.MyClientListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.MyClientBean;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.model.MyClientListModel;
import com.norveno.cn.pop.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClientActivity extends BaseActivity implements View.OnClickListener {

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	// 标志位：上拉加载更多使用
	private static int LOAD_MORE = 1002;
	private ListView myclientlistview;
	private MyClientBean myclientbean;
	private MyClientListAdapter cuslistadapter;
	private MyClientListModel myclientmodel = new MyClientListModel();
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	/**
	 * One-based page index sent as PageIndex. Load-more raises it, and a -2 or 500 reply on a
	 * later page lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Equals the PageSize of 10 sent in the request. A reply with fewer rows than this marks the
	 * last page.
	 */
	private int EACH_PAGE_SIZE = 10;
	/**
	 * 1201 for the first load, where the list is cleared before rows are added. LOAD_MORE means
	 * rows are appended instead.
	 */
	private int Query_Tag = 1201;
	/**
	 * Each handled code makes exactly one of the list, error and no-data views visible.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:// 网络错误
				myclientlistview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				ToastDialog.showToast(MyClientActivity.this, getString(R.string.network_error));
				break;
			case 1103:// 显示列表
				myclientlistview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105:// 无数据
				myclientlistview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclicnet);
		Log.e("NurseListActivity", "-----oncreat");
		// init() has already started the first load, before the adapter is set on the next lines.
		// The reply is handled in onPostExecute on the main thread, which runs only after onCreate
		// returns, so the adapter exists by then.
		init();
		cuslistadapter = new MyClientListAdapter(this, myclientmodel, adapterReturnListener);
		myclientlistview.setAdapter(cuslistadapter);
	}

	public void init() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		myclientlistview = (ListView) findViewById(R.id.myclientlistview);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);

		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("服务客户");
		}

		if (ConfigUtils.isNetworkConnected(this)) {
			new NurcustomerListTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
		myclientlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// 记住所选客户，拨号时使用其电话
				myclientbean = myclientmodel.myclinetList.get(position);
				// A new dialog is built on every tap and kept in mConfirmDialog so that clickEvent
				// can dismiss it. It shows the same number that confirm will dial.
				mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
				mConfirmDialog.showDialog(R.layout.zice_tag_dlg, 0, 0, R.style.mystyle2);
				mConfirmDialog.setContent("联系电话:" + myclientmodel.myclinetList.get(position).getMobile());
				mConfirmDialog.setPosContent("拨打电话");
				mConfirmDialog.setDisContent("取消");
				mConfirmDialog.setmOnClickListener(clickEvent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部导航返回按钮
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.network_error:// 网络错误
			if (ConfigUtils.isNetworkConnected(this)) {
				new NurcustomerListTask().execute();
			} else {
				mHandler.sendEmptyMessage(1101);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm opens the dialer prefilled with myclientbean's mobile number (ACTION_DIAL does not
	 * place the call itself) and closes the dialog; cancel only closes it. The parsing loop in
	 * onPostExecute also reassigns myclientbean, so the field holds whichever bean either path set
	 * last.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dlg_confirm:
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myclientbean.getMobile()));
				startActivity(intent);
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Advances the page before starting the task, because doInBackground reads currentPage.
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int flag, int postion) {
			Query_Tag = MyClientActivity.LOAD_MORE;
			currentPage = currentPage + 1;
			new NurcustomerListTask().execute();
		}
	};

	private ConfirmDialog mConfirmDialog;

	private class NurcustomerListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject jo = new JSONObject();
				jo.put("NurseId", ConfigUtils.getUserId(MyClientActivity.this));
				jo.put("PageIndex", currentPage + "");
				jo.put("PageSize", "10");

				// NurseCustomerList selects the service. The signed name/value pairs from
				// DataForApi are posted, and a JSONException or ParseException returns null
				// instead.
				DataForApi mDataForApi = new DataForApi(mBaseContext, "NurseCustomerList", jo);
				return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						mDataForApi.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// If the reply is not valid JSON or lacks Code or Msg, a JSONException is raised
				// and printed, and the list stays as it was.
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");
				jsonResult.getString("Msg");
				if (resultCode.equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					// An empty List returns without notifying the adapter or changing the visible
					// view.
					if (mArray == null || mArray.length() == 0) {
						return;
					} else {

						List<MyClientBean> mclientList = new ArrayList<MyClientBean>();

						for (int i = 0; i < mArray.length(); i++) {
							// This is overwritten on each pass, so it ends as the row count of the
							// latest page rather than a running total.
							myclientmodel.RecordCount = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							myclientbean = new MyClientBean();
							myclientbean.setUserId(mJo.getString("UserId"));
							myclientbean.setAddress(mJo.getString("Address"));
							myclientbean.setAge(mJo.getString("Age"));
							myclientbean.setGender(mJo.getString("Gender"));
							myclientbean.setGrade(mJo.getString("Grade"));
							myclientbean.setUserName(mJo.getString("UserName"));
							myclientbean.setMobile(mJo.getString("Mobile"));
							myclientbean.setPortraitUrl(mJo.getString("PortraitUrl"));
							myclientbean.setAddress(mJo.getString("Address"));

							mclientList.add(myclientbean);
						}
						if (Query_Tag == 1201) {
							myclientmodel.myclinetList.clear();
						}
						myclientmodel.myclinetList.addAll(mclientList);
						// For example, a page of 7 rows gives 10 > 7, so isEnd is true. A full
						// page of 10 leaves it false, so one more load-more is offered.
						cuslistadapter.isEnd = EACH_PAGE_SIZE > mArray.length();
						mHandler.sendEmptyMessage(1103);
						cuslistadapter.notifyDataSetChanged();
					}
				} else if (resultCode.equals("-2") || resultCode.equals("500")) {
					if (currentPage <= 1) {
						mHandler.sendEmptyMessage(1105);
						return;
					} else {
						currentPage = currentPage - 1;
						cuslistadapter.notifyDataSetChanged();
					}

				} else {
					// Any other code shows the service's Msg text to the user.
					Toast.makeText(mBaseContext, jsonResult.getString("Msg"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
