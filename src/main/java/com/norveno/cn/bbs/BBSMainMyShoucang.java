/*
 * Shows the current user's favourited forum posts as a paged list, ten per page. onCreate binds
 * the views, attaches a BBSListAdapter over the shared mModel and starts a first-page query.
 * requestData sets pageIndex and QUERY_TAG, then QueryShoucangTask posts a QueryBBSFavoriteList
 * request off the UI thread. Its onPostExecute merges the parsed page into mModel.List and reports
 * the list state through ListViewHandler. Tapping a row opens the post detail with request code
 * 1109, and an OK result from it reloads the list from page 1.
 */
package com.norveno.cn.bbs;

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

/**
 * 我的收藏
 */
public class BBSMainMyShoucang extends BaseActivity implements View.OnClickListener{
	private TextView activity_back_btn;// 返回按钮
	private TextView activity_title_content;// 标题内容
	/**
	 * Item clicks subtract one from the position before indexing mModel.List, so list position 1
	 * maps to the first favourite.
	 */
	private CustomListView huanyou_listview;// 收藏列表
	
	private RelativeLayout network_error;// 网络错误
	private LinearLayout no_data_txt;// 暂无数据
	private LinearLayout loadingview;// 数据加载进度显示
	/**
	 * The adapter reads this same model, so onPostExecute changes mModel.List in place and then
	 * notifies the adapter.
	 */
	private BBSListModel mModel = new BBSListModel();
	private BBSListAdapter question_listadapter;
	/**
	 * Receives the status codes that requestData and onPostExecute send: 1101 when offline, 1108
	 * before a first-page load, 1103 when rows exist, and 1105 when the list is empty or the
	 * request failed.
	 */
	private ListViewHandler mListViewHandler;
	// 查询条件
	private int pageIndex = 1;
	private int QUERY_TAG = 1201;// 1201:首次查询，1203下拉刷新，1202加载更多
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		// Reaching the end of the list asks for the next page with tag 1202.
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多
				requestData(1202);
			}
		});
		// The handler and the adapter must exist before the requestData call below, because
		// requestData sends handler messages and onPostExecute notifies the adapter.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),huanyou_listview, network_error, no_data_txt, loadingview);
		
		question_listadapter = new BBSListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}
	
	private void init(){
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		huanyou_listview = (CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		
		activity_title_content.setText("我的收藏");
		
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		
		// Tapping the error view or the empty view reruns a first-page query.
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.no_data_txt:
		case R.id.network_error:
			requestData(1201);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying the detail screen's request code 1109 triggers a reload from
		// page 1.
		if (resultCode==RESULT_OK) {
			switch(requestCode){
			case 1109:
				requestData(1201);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 请求网络数据
	 * @param queryTag 1201:首次查询，1203下拉刷新，1202加载更多
	 */
	private void requestData(int queryTag) {
		// When offline the request is abandoned: the error state and a toast are shown, and both
		// list indicators are cleared so neither keeps spinning. pageIndex and QUERY_TAG are left
		// unchanged.
		if (!(DeviceInfo.isNetworkConnected(mBaseContext))) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
			return;
		}
		QUERY_TAG = queryTag;
		if (queryTag == 1201) {
			pageIndex = 1;
			mListViewHandler.sendEmptyMessage(1108);
		} else if (queryTag == 1202) {
			// pageIndex is incremented before the task runs and is rolled back when the load-more
			// request fails, so the next attempt asks for the same page.
			pageIndex++;
		} else if (queryTag == 1203) {
			pageIndex = 1;
		}
		// A new task is created for each request, because an AsyncTask instance can be executed
		// only once.
		new QueryShoucangTask().execute();
	}
	private class QueryShoucangTask extends AsyncTask<String,Integer,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request asks for favourites of the stored user id with UserType fixed to "4" and
			// ten rows per page. For example, a first load followed by two load-mores sends
			// PageIndex "1", then "2", then "3".
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("UserType", "4");
				jsonObject.put("PageIndex", pageIndex+"");
				jsonObject.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The unsigned name/value pairs built by DataForApi are posted, and the response
			// string is passed on to onPostExecute.
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryBBSFavoriteList", jsonObject).getNameValuePairWithoutSign());
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			// QUERY_TAG and pageIndex are read when the task finishes. A first load or a refresh
			// empties the list so that page 1 replaces it, while a load-more keeps the existing
			// rows and appends to them.
			switch (QUERY_TAG) {
			case 1201:
				dismissProgressDialog();
				mModel.List.clear();
				break;
			case 1202:
				huanyou_listview.onLoadMoreComplete();
				break;
			case 1203:
				mModel.List.clear();
				huanyou_listview.onRefreshComplete();
				break;
			}
			try {
				// If parsing throws, or the result lacks a field that the following lines read,
				// control falls to the catch block below.
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// ConfigUtils.isLoadEnd compares the current page with the server's total
					// count and decides whether the list should stop offering load-more.
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData()
							.getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), BBSQuestionDetail.class));
					// The size is checked after appending, so an empty first page shows the
					// no-data view while a non-empty list is redrawn.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else {
					// A failed load-more steps the page back, so the next attempt asks for the
					// same page. For example, pageIndex goes 2 → 3 for the request, then returns
					// to 2, and the retry sends 3 again.
					if (QUERY_TAG == 1202) {
						pageIndex--;
					}
					// Codes that StringUtil.isNoData classifies show the empty view; any other
					// code shows the server's message as a toast.
					if(StringUtil.isNoData(mResult.getCode())){
						mListViewHandler.sendEmptyMessage(1105);
					}else{
						ToastDialog.showToast(mBaseContext,mResult.getMsg());
					}
				}
			} catch (Exception e) {
				// Parse failures get the same page rollback and end on the empty view.
				if (QUERY_TAG == 1202) {
					pageIndex--;
				}
				mListViewHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}
	}
	
	
	AdapterView.OnItemClickListener  itemEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tap is ignored with a toast when getNetworkState reports 0.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
				return;
			}
			BBSQuestionDetail mQuestionDetail = mModel.List.get(position - 1);
			question_listadapter.notifyDataSetChanged();
			// 跳转到帖子详情
			Intent intent=new Intent(mBaseContext,BBSDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("mQuestionDetail", mQuestionDetail);
			bundle.putString("isFromTuiSong", "false");
			intent.putExtras(bundle);
			// Request code 1109 matches the case in onActivityResult, so a successful return
			// refreshes the favourites.
			startActivityForResult(intent,1109);
		}
	};
}
