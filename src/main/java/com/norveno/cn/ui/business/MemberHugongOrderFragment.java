/*
 * Shows a paged list of orders fetched from a remote service, 10 per page, and opens a detail
 * screen for a tapped row. Loads start from visibility changes, resume, pull-to-refresh,
 * load-more, a tap on the error view, or a pay or cancel result coming back. Each of these goes
 * through requestData, which sets the page number and the operation tag before an AsyncTask posts
 * the query. The task passes the response, tag and page to ConfigUtils.dealResult, which works on
 * the shared mList and adapter. Status changes reach the views as messages to mListViewHandler.
 */
package com.norveno.cn.ui.business;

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
import com.norveno.cn.adapter.OrderListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bean.OrderInforDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberHugongOrderFragment extends Fragment {
	private RelativeLayout network_error;// 加载失败的view对象
	private LinearLayout loadingview;// 正在加载的view对象
	private LinearLayout no_data_txt;
	private CustomListView order_listview;// 列表
	private ListViewHandler mListViewHandler;// listview的Handler

	private List<OrderInforDetail> mList = new ArrayList<OrderInforDetail>();
	private OrderListAdapter orderListAdapter;
	/**
	 * Set from the "arg" fragment argument in onCreateView; the query sends Category "6" when it
	 * is "0" and "7" for any other value.
	 */
	private String index = "0";
	private Activity mContext;
	/**
	 * Page number starting at 1; the background task reads it when building the request, so
	 * requestData must set it before execute.
	 */
	private int pageIndex = 1;
	/**
	 * Copied from the tag given to requestData and read again in onPostExecute, so a newer request
	 * overwrites the tag of one still running.
	 */
	private int QUERY_TAG = 1201;// 标记listview当前操作（滚动加载/初始化加载/下拉刷新）

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This hint can arrive before the fragment is attached, when getActivity returns null; the
		// null check skips the load then and onResume covers it. Loading only while mList is empty
		// stops a revisited tab from fetching again.
		mContext = getActivity();
		if (isVisibleToUser && mList.size() == 0 && mContext != null) {
			requestData(1201);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		index = getArguments().getString("arg");
		View contextView = inflater.inflate(R.layout.fragment_item2, container,
				false);
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		orderListAdapter = new OrderListAdapter(mContext, mList);
		order_listview.setAdapter(orderListAdapter);// 绑定适配器
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);
		// 初始化listview的Handler及监听事件
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				order_listview, network_error, no_data_txt, loadingview);
		initListViewListener();
		// 点击onclick事件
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
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers a hint set to visible before the views existed, when setUserVisibleHint could not
		// load.
		if (getUserVisibleHint() && mList.size() == 0) {
			requestData(1201);
		}
	}

	private void initListViewListener() {
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				case R.id.list:
					Intent detail_intent = new Intent(mContext,
							MyOrderDetailActivity.class);
					// 列表带有下拉刷新头，位置需减一
					detail_intent.putExtra("OrderId", mList.get(position - 1)
							.getOrderId());
					startActivityForResult(detail_intent, 1301);
					break;
				default:
					break;
				}
			}
		});
		order_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		order_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1302 is handled, whatever the request code. A true isPay or
		// isCancelOrder extra reloads from page 1 so the changed order is shown again.
		switch (resultCode) {
		case 1302:
			if (data.getExtras().getBoolean("isPay")
					|| data.getExtras().getBoolean("isCancelOrder")) {
				requestData(1203);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void requestData(int queryTag) {
		// 判断是否有网络连接
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			order_listview.onRefreshComplete();
		} else {
			// 初始化加载？下拉刷新？滚动加载？
			if (queryTag == 1201) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				pageIndex++;
			} else {// 刷新
				pageIndex = 1;
			}
			QUERY_TAG = queryTag;
			new QueryYuyueOrderTask().execute();
		}
	}

	private class QueryYuyueOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("NurseId",
						ConfigUtils.getUserId(mContext));
				jsonObject.put("Category", index.equals("0") ? "6" : "7");
				jsonObject.put("PageIndex", pageIndex + "");
				jsonObject.put("PageSize", "10");

				return HttpUtils_2
						.doPost(
								"https://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mContext,
										"NurseOrderList", jsonObject)
										.getNameValuePairWithoutSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The string "doPostError" is taken as a failed post and sends 1105 instead.
				// Exceptions here, including a null result after a JSONException in
				// doInBackground, are caught and only printed.
				if (!result.equals("doPostError")) {
					ConfigUtils.dealResult(mContext, order_listview, QUERY_TAG,
							mList, result, OrderInforDetail.class, pageIndex,
							orderListAdapter, mListViewHandler);
				} else {
					mListViewHandler.sendEmptyMessage(1105);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
