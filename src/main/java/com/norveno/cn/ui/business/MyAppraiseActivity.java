/*
 * Shows a paged list of customer evaluations for the logged-in nurse, fetched from a remote
 * service. Every load (at start, on pull-to-refresh, on a tap of the error view and on the
 * adapter's load-more callback) runs a NurcustomerListTask. That task posts the page request in
 * the background and parses the JSON reply on the main thread. The triggers set the shared fields
 * currentPage and Query_Tag before execute(), and onPostExecute reads them to decide whether to
 * clear or append. mHandler switches which of the list, error view and no-data view is visible.
 */
package com.norveno.cn.ui.business;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.AdapterReturnListener;
import com.norveno.cn.adapter.CustomListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.PingJiaDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.model.CustomListModel;
import com.norveno.cn.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyAppraiseActivity extends BaseActivity implements View.OnClickListener {

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	// 标志位：上拉加载更多使用
	private static int LOAD_MORE = 1002;
	private CustomListView cuslistview;
	private PingJiaDetail cusbean;
	private CustomListAdapter cuslistadapter;
	private CustomListModel cusmodel = new CustomListModel();
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	/**
	 * One-based page index sent as PageIndex. Load-more raises it before the request, and a
	 * code-500 reply on a later page lowers it again.
	 */
	private int currentPage = 1;
	private int EACH_PAGE_SIZE = 10;
	/**
	 * Chooses how a reply is merged: 1201 (initial) clears the list just before adding rows, 1013
	 * (refresh) clears it before parsing, and LOAD_MORE appends.
	 */
	private int Query_Tag = 1201;
	/**
	 * Last page number, derived from the reply's Count by ConfigUtils.getMaxPageIndex and compared
	 * with currentPage to tell the adapter it has reached the end.
	 */
	private int maxPageIndex = 0;
	/**
	 * Each handled code makes exactly one of the three views visible, so every path only has to
	 * send a code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:// 网络错误
				cuslistview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				ToastDialog.showToast(MyAppraiseActivity.this, getString(R.string.network_error));
				break;
			case 1103:// 显示列表
				cuslistview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105:// 无数据
				cuslistview.setVisibility(View.GONE);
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
		setContentView(R.layout.activity_custom_evaluate);
		Log.e("NurseListActivity", "-----oncreat");
		init();

		// The task starts before the adapter is created below. This works because onPostExecute is
		// delivered on the main thread and cannot run until onCreate has returned.
		if (ConfigUtils.isNetworkConnected(this)) {
			new NurcustomerListTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
		cuslistadapter = new CustomListAdapter(this, cusmodel, adapterReturnListener);
		cuslistview.setAdapter(cuslistadapter);

	}

	public void init() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		cuslistview = (CustomListView) findViewById(R.id.customlistview);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);

		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("客户评价");
		}
		cuslistview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Query_Tag = 1013;
				currentPage = 1;
				if (ConfigUtils.isNetworkConnected(MyAppraiseActivity.this)) {
					new NurcustomerListTask().execute();
				} else {
					mHandler.sendEmptyMessage(1101);
				}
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
			if (ConfigUtils.isNetworkConnected(mBaseContext)) {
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
	 * Advances the page before starting the task, because doInBackground reads currentPage. For
	 * example, while on page 2 this requests page 3.
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		@Override
		public void execute(int flag, int postion) {
			Query_Tag = MyAppraiseActivity.LOAD_MORE;
			currentPage = currentPage + 1;
			new NurcustomerListTask().execute();
		}
	};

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
				jo.put("NurseId", ConfigUtils.getUserId(MyAppraiseActivity.this));
				jo.put("PageIndex", currentPage + "");
				jo.put("PageSize", "10");

				// DataForApi wraps the JSON under the service name and produces the signed
				// name/value pairs that are posted. A JSONException or ParseException returns null
				// instead.
				DataForApi mDataForApi = new DataForApi(mBaseContext, "NurseCustomerEvaluationList", jo);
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
			// A refresh drops the old rows and ends the refresh animation before parsing, so the
			// list is emptied even when the reply brings no rows.
			switch (Query_Tag) {
			case 1013:
				cusmodel.cusList.clear();
				cuslistview.onRefreshComplete();
				ToastDialog.showToast(MyAppraiseActivity.this, getString(R.string.refresh_done));
				break;
			}
			try {
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");
				jsonResult.getString("Msg");
				// Code 0 carries Data.List and Data.Count. An empty List returns here without
				// notifying the adapter or changing the visible view.
				if (resultCode.equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					if (mArray == null || mArray.length() == 0) {
						return;
					} else {

						List<PingJiaDetail> mcustList = new ArrayList<PingJiaDetail>();

						for (int i = 0; i < mArray.length(); i++) {
							cusmodel.RecordCount = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							cusbean = new PingJiaDetail();
							cusbean.setUserId(mJo.getString("UserId"));
							cusbean.setUserName(mJo.getString("UserName"));
							cusbean.setUserEvaluateContent(mJo.getString("UserEvaluateContent"));
							cusbean.setUserEvaluateGrade(mJo.getString("UserEvaluateGrade"));
							cusbean.setUserEvaluateTime(mJo.getString("UserEvaluateTime"));

							mcustList.add(cusbean);
						}
						if (Query_Tag == 1201) {
							cusmodel.cusList.clear();
						}
						cusmodel.cusList.addAll(mcustList);
						// For example, if Count yields a maxPageIndex of 3, then isEnd turns true
						// once page 3 has loaded.
						cuslistadapter.isEnd = (currentPage == maxPageIndex);
						cuslistadapter.notifyDataSetChanged();
						mHandler.sendEmptyMessage(1103);
					}
				} else if (resultCode.equals("500")) {
					// On page 1, code 500 means there are no evaluations. On a later page it
					// undoes the load-more increment: a failed page 3 sets currentPage back to 2,
					// so the next load-more asks for page 3 again.
					if (currentPage <= 1) {
						mHandler.sendEmptyMessage(1105);
						return;
					} else {
						currentPage = currentPage - 1;
						cuslistadapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(mBaseContext, jsonResult.getString("Msg"), Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
