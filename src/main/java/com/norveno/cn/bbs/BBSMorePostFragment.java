/*
 * A fragment that lists the posts or the replies of the user named in its arguments, ten per page.
 * Loading starts when the fragment is visible and still empty, through setUserVisibleHint or
 * onResume, and also on pull-to-refresh, load-more, an error tap, or an OK return from a detail
 * screen. requestData adjusts pageIndex and QUERY_TAG, and QueryPostTask then posts QueryPostList
 * or QueryReplyPostList in the background. Successful responses go to ConfigUtils.dealResult,
 * while the "doPostError" response is handled locally.
 */
package com.norveno.cn.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bbs.adapter.BBSListAdapter;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ta的帖子，回复帖子的片段
 */
public class BBSMorePostFragment extends Fragment {
	/**
	 * Holds UserId, UserType and Position from the creator, which the background task reads to
	 * build the request.
	 */
	private Bundle mBundle ;
	private Activity mContext;// 上下文(该界面的父界面)

	
	private LinearLayout no_data_txt;// 没有数据时显示的图标
	private RelativeLayout network_error;// 网络不正常
	private LinearLayout loadingview;// 首次加载时显示的动画
	private CustomListView bbs_listview;// 自定义的listview控件
	private BBSListModel bbsListModel = new BBSListModel();
	private BBSListAdapter bbsListAdapter;
	private ListViewHandler mListViewHandler;
	// 查询条件
	private int pageIndex = 1;
	private int QUERY_TAG = 1201;// 1201:首次查询，1203下拉刷新，1202加载更多

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 设置了是否在前台显示的时候，才去启动查询操作
		mContext = getActivity();
		// A query starts only when the fragment becomes visible, has no rows yet and is attached
		// to an activity.
		if (isVisibleToUser && bbsListModel.getList().size() == 0 && mContext !=  null) {
	        	requestData(1201);
	     }
        super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBundle =  getArguments() ;
		View mview = mInflater.inflate(R.layout.fragment_item2, container,
				false);
		bbs_listview = (CustomListView) mview.findViewById(R.id.list);
		bbsListAdapter = new BBSListAdapter(mContext, bbsListModel);
		bbs_listview.setAdapter(bbsListAdapter);

		network_error = (RelativeLayout) mview
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) mview.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) mview.findViewById(R.id.loadingview);

		mListViewHandler = new ListViewHandler(Looper.myLooper(), bbs_listview,
				network_error, no_data_txt, loadingview);

		initListViewListener();
		// An error tap reloads with tag 1203, which resets to page 1 without sending the 1108
		// loading message; when still offline it shows a toast instead.
		network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceInfo.isNetworkConnected(mContext)) {
					requestData(1203);
				} else {
					Toast.makeText(mContext, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return mview;
	}

	@Override
	public void onResume() {
		super.onResume();
		//  作用： 1：保证Fragment的加载
		if(getUserVisibleHint()&& bbsListModel.getList().size() == 0){
			requestData(1201);
		}	
	}

	/**
	 * ListView的点击、刷新、加载更多事件
	 * 
	 */
	private void initListViewListener() {
		// 只有一个ListView。统一处理
		bbs_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (parent.getId()) {
						case R.id.list:
							Intent detail_intent = new Intent(mContext,
									 BBSDetailActivity.class);

							// The list position is shifted by one to index the model, and the row
							// object itself is passed to the detail screen.
							detail_intent.putExtra("mQuestionDetail",
									bbsListModel.getList().get(position - 1));
							// Request code 1104 matches the case in onActivityResult, so a
							// successful return reloads page 1.
							startActivityForResult(detail_intent, 1104);
							break;
						}

					}
				});

		bbs_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		bbs_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 详情页返回后重新加载
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1104:
				requestData(1201);
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求网络数据：首次进来，刷新，加载更多
	 * 
	 */
	private void requestData(int queryTag) {
		// Offline requests stop here, with pageIndex and QUERY_TAG unchanged.
		if (!(DeviceInfo.isNetworkConnected(mContext))) {
			mListViewHandler.sendEmptyMessage(1101);
			// Both the refresh and the load-more indicators are reset, so neither stays active
			// after an aborted request.
			bbs_listview.onRefreshComplete();
			bbs_listview.onLoadMoreComplete();
			return;
		}
		if (queryTag == 1201) {
			pageIndex = 1;
			mListViewHandler.sendEmptyMessage(1108);
		} else if (queryTag == 1202) {
			// pageIndex advances before the request and is stepped back if the post fails.
			pageIndex++;
		} else {
			// Any tag other than 1201 or 1202, including refresh 1203, restarts from page 1
			// without the loading animation.
			pageIndex = 1;
		}
		// onPostExecute reads QUERY_TAG when the task finishes to decide how to merge the rows and
		// whether to roll the page back.
		QUERY_TAG = queryTag;
		new QueryPostTask().execute();
	}

	
	private class QueryPostTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Unlike the favourites screen, UserType comes from the caller's arguments rather
				// than a fixed value.
				jsonObject.put("UserId", mBundle.getString("UserId"));
				jsonObject.put("UserType", mBundle.getString("UserType"));
				jsonObject.put("PageIndex", pageIndex + "");
				jsonObject.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 0:帖子 ， 1：回复
			DataForApi queryData = new DataForApi(mContext,"0".equals(mBundle.getString("Position"))?"QueryPostList":"QueryReplyPostList",
					jsonObject
							);
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",
					queryData.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// A result other than "doPostError" goes to ConfigUtils.dealResult together with the
			// tag, the shared list, the page and the adapter, so it can merge rows and update the
			// list state.
			if(!result.equals("doPostError")){
				ConfigUtils.dealResult(mContext, bbs_listview, QUERY_TAG, bbsListModel.getList(), result, BBSQuestionDetail.class, pageIndex, bbsListAdapter, mListViewHandler);
			}else{
				// On a post error both indicators are cleared, a load-more page is stepped back
				// (for example, 3 returns to 2), and the empty view is shown.
				bbs_listview.onRefreshComplete();
				bbs_listview.onLoadMoreComplete();
				if (QUERY_TAG == 1202) {
					pageIndex--;
				}
				mListViewHandler.sendEmptyMessage(1105);
			}
		}

	}

}
