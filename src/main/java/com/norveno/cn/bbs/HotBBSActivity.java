/*
 * Shows a paged list of forum posts for the forum and list type given in the launching intent,
 * fetching each page over HTTP in a background task. onCreate reads the extras, binds views, wires
 * load-more, builds the handler and adapter, then requests page 1. Retry taps, load-more and a
 * returning detail screen all go through requestData, which records the query tag and sets
 * pageIndex. onPostExecute reads both fields back to decide whether to clear or append rows in the
 * mModel list the adapter shows. Tapping a row opens that post's detail screen.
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
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSListAdapter;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bean.DataDetailDo;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HotBBSActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	private LinearLayout loadingview;
	private CustomListView huanyou_listview;

	/**
	 * Model list shared with the adapter; onPostExecute changes it on the main thread and then
	 * notifies the adapter.
	 */
	private BBSListModel mModel = new BBSListModel();
	private BBSListAdapter question_listadapter;
	private String Forumid;

	private String Type;
	/**
	 * Page number sent to the server: tags 1201 and 1203 reset it to 1 and 1202 advances it. It is
	 * a field so onPostExecute sees the page that was requested.
	 */
	private int pageIndex = 1;
	private ListViewHandler mListViewHandler;
	/**
	 * Tag of the last request issued; onPostExecute reads it to choose between clearing and
	 * appending.
	 */
	private int QUERY_TAG = 1201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		Forumid = this.getIntent().getStringExtra("ForumId");
		Type = this.getIntent().getStringExtra("Type");
		// init must run first, since it assigns the list and status views that the listener and
		// ListViewHandler below take.
		init();
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Tag 1202 asks for the next page, which is appended below the current rows.
				requestData(1202);
			}
		});
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				huanyou_listview, network_error, no_data_txt, loadingview);
		question_listadapter = new BBSListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}

	private void init() {
		this.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		huanyou_listview = (CustomListView) this
				.findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);

		// Type picks the title bar text: "3" and "1" each set their own title, and other values
		// leave the layout's default.
		if (Type.equals("3"))
			((TextView) this.findViewById(R.id.comm_top_bar_mid_text))
					.setText("热帖推荐");
		else if (Type.equals("1"))
			((TextView) this.findViewById(R.id.comm_top_bar_mid_text))
					.setText("最新话题");

		network_error = (RelativeLayout) this.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) this.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) this.findViewById(R.id.loadingview);

		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			this.finish();
			break;
		case R.id.network_error:
		case R.id.no_data_txt:
			// Both status views retry from page 1.
			requestData(1201);
			break;
		}
	}

	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {		
				ToastDialog.showToast(mBaseContext,
						getResources().getString(R.string.network_error));
			} else {
				// List positions run one ahead of mModel.List indexes, so position 1 opens the
				// first post.
				BBSQuestionDetail mQuestionDetail = mModel.List
						.get(position - 1);
				Intent intent = new Intent(mBaseContext,
						BBSDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mQuestionDetail", mQuestionDetail);
				bundle.putString("isFromTuiSong", "false");
				intent.putExtras(bundle);
				// Request code 1109 makes onActivityResult reload page 1 when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 1109);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1109:
				requestData(1201);
				break;

			default:
				break;
			}
		}

	}

	private void requestData(int queryTag) {
		// When offline, pageIndex and QUERY_TAG stay unchanged and both list spinners stop, so a
		// failed load-more retries the same page.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog
					.showToast(mBaseContext, getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		} else {
			this.QUERY_TAG = queryTag;
			// Example: on page 3, tag 1202 sends PageIndex 4; tag 1201 or 1203 sends 1, and 1201
			// also sends message 1108 first.
			if (queryTag == 1201) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);

			} else if (queryTag == 1202)
				pageIndex++;
			else if (queryTag == 1203) {
				pageIndex = 1;
			}
			new QueryBBSListTask().execute();
		}
	}

	/* 是一个异步的处理程序 */
	private class QueryBBSListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ForumId", Forumid);
				jsonObject.put("Type", Type);

				// Values are sent as strings, and each page holds 10 rows.
				jsonObject.put("PageIndex", pageIndex + "");
				jsonObject.put("PageSize", "10");
				jsonObject.put("UserType", "4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryBBSList", jsonObject)
							.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// Both spinners stop whatever the outcome.
			dismissProgressDialog();
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			// Rows are cleared only when the reply arrives, so the old list stays visible while a
			// refresh loads. They are cleared even if the reply then fails to parse.
			if (QUERY_TAG == 1201 || QUERY_TAG == 1203) {
				mModel.List.clear();
			}
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// ConfigUtils judges from the requested page and the server's total count
					// whether more pages exist, and this turns load-more off or back on.
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData()
							.getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData()
							.getList().toString(), BBSQuestionDetail.class));

					// The no-data message depends on the combined list, not on the new page, so an
					// empty later page keeps the earlier rows shown.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else if (StringUtil.isNoData(mResult.getCode())) {

					mListViewHandler.sendEmptyMessage(1105);
				} else {

					// Any other code keeps the current rows and shows the server's message.
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				// A failed post or an unparsable reply shows the error view (tap to retry) in
				// place of an emptied list.
				if (mModel.List.size() == 0)
					mListViewHandler.sendEmptyMessage(1101);
				e.printStackTrace();
			}
		}
	}
}
