/*
 * Shows the forum points ranking: a header with the signed-in user's own rank, score, reply and
 * post counts and level, above a paged list of ranked users. Each request runs through
 * requestData, which records its kind in QUERY_TAG and sets pageIndex, then starts
 * QueryMingrenListTask. That task posts the page query and, on a "0" code, fills the shared
 * mModel, which the adapter also reads. Tag 1201 is the first load with a progress dialog, 1202
 * loads the next page, and 1203 is a pull-to-refresh back to page 1.
 */
package com.norveno.cn.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSListMingrentangAdapter;
import com.norveno.cn.bbs.bean.BBSListMinRenTangDetail;
import com.norveno.cn.bbs.bean.BBSListMinRenTangModel;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.PullToRefreshView;
import com.nostra13.universalimageloader.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSListMinRenTang extends BaseActivity
{

	private CustomListView mingrentang_listview;
	private TextView rank_tv_huitie, rank_tv_fatie, rank_tv_allpaiming,
			month_core, rank_tv_username, user_level;
	private ImageView rank_tv_ranking;

	/**
	 * One model object is shared by the adapter and the header, so the task's changes to it show
	 * after notifyDataSetChanged and refreshHeadViewData.
	 */
	private BBSListMinRenTangModel mModel = new BBSListMinRenTangModel();
	private int pageIndex = 1;
	/**
	 * Holds the kind of the latest request so the async task can decide on the progress dialog and
	 * on clearing the list.
	 */
	private int QUERY_TAG = 1201;

	private BBSListMingrentangAdapter mAdapter;
	private PullToRefreshView pullView;
	private ImageView rank_iv_image;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_list_mingrentang);
		// Must run before the listeners below, because it assigns pullView and
		// mingrentang_listview; calling them earlier would throw a NullPointerException.
		initTitle();

		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{

			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				requestData(1203);
			}
		});

		mingrentang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The code treats the first two list positions as rows that are not ranking
				// entries, so position 2 maps to mList index 0 and position 5 maps to index 3.
				if (position>1) {
					Intent intent = new Intent(mBaseContext,HuanYouInfoActivity.class);
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					mHuanYouDetail.setUserId(mModel.mList.get(position-2).getUserId());
					mHuanYouDetail.setUserType(mModel.mList.get(position-2).getUserType());
					intent.putExtra("mHuanYouDetail", mHuanYouDetail);
					startActivity(intent);
				}
			}
		});

		mingrentang_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener()
		{

			@Override
			public void onLoadMore()
			{
				requestData(1202);
			}
		});
		mAdapter = new BBSListMingrentangAdapter(mBaseContext,mModel);
		mingrentang_listview.setAdapter(mAdapter);
		// The first load uses tag 1201, which resets to page 1 and shows the progress dialog.
		requestData(1201);
	}

	private void initTitle()
	{
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(
				clickEvent);
		((TextView) findViewById(R.id.comm_top_bar_mid_text))
				.setText("积分榜");
		mingrentang_listview = (CustomListView) findViewById(R.id.mingrentang_listview);
		pullView=(PullToRefreshView)findViewById(R.id.pullView);

		// 添加组头
		View headView = LayoutInflater.from(mBaseContext).inflate(
				R.layout.bbs_list_mingrentang_head, null);
		rank_tv_huitie = (TextView) headView.findViewById(R.id.rank_tv_huitie);
		rank_tv_fatie = (TextView) headView.findViewById(R.id.rank_tv_fatie);
		rank_tv_allpaiming = (TextView) headView
				.findViewById(R.id.rank_tv_allpaiming);
		month_core = (TextView) headView.findViewById(R.id.month_core);
		rank_tv_ranking = (ImageView) headView.findViewById(R.id.rank_tv_ranking);
		rank_tv_username = (TextView) headView
				.findViewById(R.id.rank_tv_username);
		user_level = (TextView) headView.findViewById(R.id.user_level);
		rank_iv_image = (ImageView) headView.findViewById(R.id.rank_iv_image);
		// The header is added before the adapter is set in onCreate.
		mingrentang_listview.addHeaderView(headView);

	}

	View.OnClickListener clickEvent = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			}
		}
	};

	private void refreshHeadViewData()
	{
		// 添加头像
		ImageUtils.setImageFast(ConfigUtils.getPortraiturl(mBaseContext),
				rank_iv_image, R.drawable.user_default);

		// Falls back to the stored user id when no display name is saved.
		if (!ConfigUtils.getName(mBaseContext).equals(""))
		{
			rank_tv_username.setText(ConfigUtils.getName(mBaseContext));
		}
		else
		{
			rank_tv_username.setText(ConfigUtils.getUserId(mBaseContext));
		}
		rank_tv_allpaiming.setText(mModel.MyRank);
		month_core.setText("总积分+" + mModel.MyScore);
		rank_tv_huitie.setText(mModel.MyReply);
		rank_tv_fatie.setText(mModel.MyPost);
		user_level.setText(mModel.MyLevel);
		// LevelNum arrives as a string and is turned into a badge drawable here.
		rank_tv_ranking.setImageResource(getPermitLevelImg(mModel.LevelNum));
	}

	private void requestData(int queryTag)
	{
		// With no network, only the refresh spinner is stopped, and QUERY_TAG and pageIndex keep
		// their old values.
		if (!DeviceInfo.isNetworkConnected(mBaseContext))
		{
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
            pullView.onHeaderRefreshComplete();
			return;
		}
		else
		{
			this.QUERY_TAG = queryTag;
			if (queryTag == 1201)
			{
				this.pageIndex = 1;
			}
			else if (queryTag == 1202)
			{
				// pageIndex is raised before the request is sent, so a load-more after page 2 asks
				// for page 3.
				this.pageIndex++;
			}
			else if (queryTag == 1203)
			{
				this.pageIndex = 1;
			}
			new QueryMingrenListTask().execute();
		}
	}

	private class QueryMingrenListTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Only the first load shows a dialog; refresh and load-more rely on the list's own
			// indicators.
			if (QUERY_TAG == 1201)
			{
				showProgressDialog("正在查询...");
			}
		}

		@Override
		protected String doInBackground(String... params)
		{

			// All four fields are sent as strings, with 10 entries per page.
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("UserType", "4");
				jsonObject.put("PageIndex", pageIndex + "");
				jsonObject.put("PageSize", "10");

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			DataForApi queryData = new DataForApi(mBaseContext,
					"QueryBBSRank", jsonObject);
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",
					queryData.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result)
		{
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			// The list is cleared before the response is parsed, so a reply with a nonzero code or
			// bad JSON can still leave it emptied.
			if (ConfigUtils.isClearData(QUERY_TAG))
			{
				mModel.mList.clear();
			}
			try
			{
				JSONObject jo = new JSONObject(result);
				if (jo.getString("Code").equals("0"))
				{
					JSONObject mData = jo.getJSONObject("Data");
					JSONArray mList = mData.getJSONArray("List");
					mModel.MyPost = mData.getString("MyPost");
					mModel.MyRank = mData.getString("MyRank");
					mModel.MyReply = mData.getString("MyReply");
					mModel.MyScore = mData.getString("MyScore");
					mModel.MyLevel = mData.getString("MyLevel");
					mModel.LevelNum = mData.getString("LevelNum");
					mModel.Count = mData.getString("Count");


					// The page index and the server's total Count decide whether load-more stays
					// enabled.
					if (ConfigUtils.isLoadEnd(pageIndex, mData.getString("Count")))
					{
						mingrentang_listview.setIsLoadEnd(true);
					}
					else
					{
						mingrentang_listview.setIsLoadEnd(false);
					}
					// New rows are appended, so with paging they follow the earlier pages in
					// mModel.mList.
					mModel.mList.addAll(JsonUtil.Json2List(mList.toString(), BBSListMinRenTangDetail.class));
					mAdapter.notifyDataSetChanged();
					refreshHeadViewData();
				}
				else
				{
					ToastDialog
							.showToast(mBaseContext, jo.getString("Msg"));
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 返回会员等级显示图片
	 */
	private int getPermitLevelImg(String level)
	{
		// A level that cannot be parsed stays 0. That value, like anything outside 1 to 7, matches
		// no case and returns resource id 0. For example, "3" gives icon_bbs_perm3.
		int lv = 0;
		int resId = 0;
		try
		{
			lv = Integer.parseInt(level);
		}
		catch (Exception e)
		{
			L.e(e.toString());
		}
		switch (lv)
		{
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		}
		return resId;
	}

}
