/*
 * Shows a paged list of posts for either the signed-in user or another user passed in the
 * launching intent, and opens a post's detail screen when a row is tapped. onCreate reads the
 * isSelf flag and the BBSAttentionDetail extra, binds the views and starts the first load.
 * requestData sets pageIndex and QUERY_TAG, then QueryMyHuanyouTask sends a QueryPostList request
 * off the main thread, and onPostExecute merges the reply into mModel.List. mModel is shared by
 * reference with the adapter, so list changes show only after notifyDataSetChanged, and
 * ListViewHandler is told by numeric message codes which state view to show.
 */
package com.norveno.cn.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSListAdapter;
import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bean.DataDetailDo;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.NameUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSMainMyQuestion extends BaseActivity implements
		View.OnClickListener {
	private MyApplication myApplication;
	private CustomListView huanyou_listview;
	/**
	 * Holds the rows the adapter draws; the same instance is handed to BBSListAdapter in onCreate,
	 * so its list must be changed in place, never replaced.
	 */
	private BBSListModel mModel = new BBSListModel();
	private BBSListAdapter question_listadapter;
	private ListViewHandler mListViewHandler;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	/**
	 * Replaced in onCreate by the serialized extra; its user type goes into every request, and its
	 * user id too when isSelf is false.
	 */
	private BBSAttentionDetail mHuanYouDetail = new BBSAttentionDetail();
	/**
	 * Read from the intent in onCreate; true selects the signed-in user's id from ConfigUtils and
	 * the 我的帖子 title.
	 */
	private boolean isSelf = true;
	/**
	 * 1-based page sent as PageIndex: reset to 1 by tags 1201 and 1203, raised by one for 1202.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the latest request, read in onPostExecute to decide whether existing rows are dropped
	 * before the new page is added.
	 */
	private int QUERY_TAG = 1201;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		// getExtras() must be non-null: the starting intent has to carry isSelf, and
		// mHuanYouDetail is read from the same bundle below.
		isSelf=getIntent().getExtras().getBoolean("isSelf");
		init();
		mHuanYouDetail = (BBSAttentionDetail) getIntent().getExtras()
				.getSerializable("mHuanYouDetail");
		if (!isSelf) {
			((TextView) findViewById(R.id.comm_top_bar_mid_text))
					.setText(NameUtil.getShowGuanzhuName(mHuanYouDetail)+"的帖子");
		}else {
			((TextView) findViewById(R.id.comm_top_bar_mid_text))
			.setText("我的帖子");
		}
		myApplication = MyApplication.getInstance();
		// Reaching the end of the list asks for the next page with tag 1202, which keeps the rows
		// already shown.
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		// Built after init so the view fields it takes are already bound, and before the first
		// requestData call, which sends messages to it.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				huanyou_listview, network_error, no_data_txt, loadingview);
		question_listadapter = new BBSListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}

	private void init() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
				BBSMainMyQuestion.this);
		huanyou_listview = (CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);

		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;

		case R.id.network_error:
		case R.id.no_data_txt:
			requestData(1201);
			break;
		}
	}

	// 列表点击事件
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When getNetworkState returns 0 only a toast is shown and no detail screen opens.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext, getResources().getString(
						R.string.network_error));
			} else {
				// The click position is one ahead of the list index, so the row at position 1 maps
				// to mModel.List index 0.
				BBSQuestionDetail mQuestionDetail = mModel.List
						.get(position - 1);
					// Only rows still marked "0" are switched to "1" and lower the global unread
					// count, so a second tap on the same row leaves the count alone.
					if (mModel.List.get(position-1).getIsRead().equals("0")) {
						mModel.List.get(position-1).setIsRead("1");
						question_listadapter.notifyDataSetChanged();
						MyApplication.setUnReadImNum(MyApplication.getUnReadImNum() - 1);
					}
				Intent intent = new Intent(mBaseContext,BBSDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mQuestionDetail", mQuestionDetail);
				bundle.putString("isFromTuiSong", "false");
				intent.putExtras(bundle);
				// Request code 1109 is the one matched in onActivityResult.
				startActivityForResult(intent, 1109);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return from the detail screen reloads from page 1 so changes made there are
		// shown.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1109:
				requestData(1201);
				break;
			}
		}
	}

	private void requestData(int queryTag) {
		// With no connection no task runs, so the refresh and load-more indicators are closed here
		// instead of in onPostExecute.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		} else {
			// Both fields are set before the task starts because doInBackground reads pageIndex
			// and onPostExecute reads QUERY_TAG; e.g. a fresh load then two load-mores send pages
			// 1, 2, 3.
			QUERY_TAG = queryTag;
			if (queryTag == 1201) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				pageIndex = pageIndex + 1;
			} else if (queryTag == 1203) {
				pageIndex = 1;
			}
			new QueryMyHuanyouTask().execute();
		}
	}

	// 查询我的帖子
	private class QueryMyHuanyouTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// 建立连接，同时获取返回数据
			JSONObject jsonObject = new JSONObject();
			try {
				// The user id depends on isSelf, while UserType is taken from mHuanYouDetail in
				// both cases.
				if (isSelf) {
					jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				}else {
					jsonObject.put("UserId", mHuanYouDetail.getUserId());
				}
				jsonObject.put("UserType", mHuanYouDetail.getUserType());
				jsonObject.put("PageIndex", pageIndex + "");
				jsonObject.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost(
					"https://api.service-host.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
							mBaseContext, "QueryPostList",
							jsonObject).getNameValuePairWithoutSign());
		}

		// doInBackground方法执行后的结果传递给onPostExecute方法
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			// ConfigUtils.isClearData decides from the tag whether the current rows are dropped
			// before this page is added.
			if (ConfigUtils.isClearData(QUERY_TAG)) {
				mModel.List.clear();
			}
			try {
				// 解析获取的JSON数据，将其放到 mModel.List
				DataDetailDo mResult = JsonUtil
						.Json2T(result, DataDetailDo.class);
				// Code "0" marks success; isLoadEnd weighs pageIndex against the total count to
				// turn further load-more off or on.
				if (mResult.getCode().equals("0")) {
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData()
							.getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData()
							.getList().toString(), BBSQuestionDetail.class));
					// Checked after appending, so an empty page shows the empty state only when no
					// earlier rows remain.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else {
					// On other codes StringUtil.isNoData chooses the empty state; anything else
					// just shows the server's message.
					if (StringUtil.isNoData(mResult.getCode())) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or reading the reply leads to the empty state; rows
				// cleared above stay cleared.
				mListViewHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}

	}


}
