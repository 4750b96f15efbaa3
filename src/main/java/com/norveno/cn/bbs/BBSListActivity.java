/*
 * Shows one forum board: a header with the board's name, moderator, counts, follow state and
 * pinned posts, and below it a paged list of posts that opens each post's detail screen.
 * requestData sets the page number from a query tag and starts QueryTagListTask, whose result
 * refills the shared mModel, which both the header builder refreshHeadViewData and the list
 * adapter read. ChangeStateTask joins or leaves the board and updates the same model. The intent
 * that starts the screen must carry a ForumDetail under "mForumDetail", because the header and
 * every request read it.
 */
package com.norveno.cn.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSListAdapter;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bean.DataDetailDo;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CircularImage;
import com.norveno.cn.widget.ConfirmJoinDialog;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.PullToRefreshView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSListActivity extends BaseActivity {

	private CustomListView tag_listview;

	private TextView tvTopicCount;
	private LinearLayout linearMarkSub;
	private LinearLayout linearSearchSub;
	private LinearLayout zhiding_layout;

	/**
	 * The single model shared by the adapter, the header builder and both tasks. Its lists are
	 * cleared and refilled in place rather than replaced, so the adapter keeps pointing at the
	 * live data.
	 */
	private BBSListModel mModel = new BBSListModel();

	private BBSListAdapter mListAdapter;

	private PullToRefreshView pullView;
	/**
	 * 1-based page sent as PageIndex. Only requestData changes it upward, and a failed load-more
	 * steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * The tag of the latest request: 1201 is a full reload with a progress dialog, 1202 loads the
	 * next page, and 1203 is a pull-to-refresh reload. The task reads it when it finishes, not
	 * when it starts.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Sent as the request's Type. The radio group sets it to 0, 1 or 2.
	 */
	private int requestType = 0;

	private ImageView add_new_question;

	private TextView tag_add;
	private ImageView joinImg;
	private LinearLayout attention_lay;
	private ForumDetail mForumDetail;
	private ConfirmJoinDialog mConfirmDialog;
	private RadioGroup huanyou_tag_rg;

	private CircularImage tvImageView;

	private TextView tvTypeName;
	private TextView tvTypeIntroduce;

	private TextView tvTopicMemberCount;

	
	/**
	 * Only message 1101 is handled here, and it shows the network-error toast. Other message codes
	 * pass through without effect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
				break;
			}
		}
	};

	/**
	 * One listener for the header buttons and for the join dialog's buttons. The dialog is given
	 * this same listener, so its confirm and cancel clicks land in the dlg_confirm and dlg_cancel
	 * cases.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				returnData();
				break;
			case R.id.dlg_confirm:
				new ChangeStateTask().execute();
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.attention_lay:
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					new ChangeStateTask().execute();
				}
				break;
			case R.id.linearMarkSub:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent mingrentang_intent = new Intent(mBaseContext,
							BBSListMinRenTang.class);
					startActivity(mingrentang_intent);
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}

				break;
			case R.id.linearSearchSub:
				Intent search_intent = new Intent(mBaseContext,
						BBSListSearch.class);
				search_intent.putExtra("forumId", mForumDetail.getForumId());
				startActivity(search_intent);
				break;
			case R.id.add_new_question:
				// Only a member (IsFavorite "1") may open the composer. Its result code 1104
				// triggers a reload in onActivityResult.
				if (mModel.getIsFavorite().equals("1")) {
					Intent intent = new Intent(mBaseContext,
							BBSAskQuestion.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mForumDetail", mForumDetail);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1104);
				} else {
					// Non-members get a join prompt instead. Confirming it runs ChangeStateTask,
					// which takes the add branch because IsFavorite is not "1".
					mConfirmDialog = new ConfirmJoinDialog(mBaseContext,
							R.style.MyDialog);
					mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
					mConfirmDialog.setMTitle("提示");
					mConfirmDialog.setContent("只有加入版块才能发布新帖哦");
					mConfirmDialog.setPosContent("加入版块");
					mConfirmDialog.setTouchOutside(true);
					mConfirmDialog.setmOnClickListener(clickEvent);
				}

				break;
			}
		}
	};

	/**
	 * Opens the tapped post's detail screen for result 1109, so the list reloads when that screen
	 * returns RESULT_OK.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {

			// The first two positions are not data rows, so position 2 maps to mModel.List index 0
			// and position 5 to index 3.
			if (position > 1) {
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent intent = new Intent(mBaseContext,
							BBSDetailActivity.class);
					Bundle bundle = new Bundle();
					BBSQuestionDetail mQuestionDetail = mModel.List
							.get(position - 2);
					bundle.putSerializable("mQuestionDetail", mQuestionDetail);
					bundle.putString("isFromTuiSong", "false");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1109);
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because it finds tag_listview and adds the header before the adapter
		// is attached.
		setContentView(R.layout.bbs_detail);
		init();
		mListAdapter = new BBSListAdapter(mBaseContext, mModel);
		tag_listview.setAdapter(mListAdapter);
		// Read before refreshHeadViewData, which uses the forum name and image URL. The first
		// header pass shows the model's initial values until the first response arrives.
		mForumDetail = (ForumDetail) getIntent().getExtras().getSerializable(
				"mForumDetail");
		refreshHeadViewData();
		tag_listview.setOnItemClickListener(itemClick);
		huanyou_tag_rg.setOnCheckedChangeListener(checkListener);
		requestData(1201);

	}

	private void init() {
		add_new_question = (ImageView) findViewById(R.id.add_new_question);
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		huanyou_tag_rg = (RadioGroup) findViewById(R.id.huanyou_tag_rg);
		tag_listview = (CustomListView) findViewById(R.id.tag_listview);
		pullView = (PullToRefreshView) findViewById(R.id.pullView);
		View header_view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.zhiyou_block_detail_list_head_item, null);
		tag_add = (TextView) header_view.findViewById(R.id.tag_add);
		joinImg = (ImageView) header_view.findViewById(R.id.join_img);
		linearMarkSub = (LinearLayout) header_view
				.findViewById(R.id.linearMarkSub);
		linearSearchSub = (LinearLayout) header_view
				.findViewById(R.id.linearSearchSub);
		tvImageView = (CircularImage) header_view
				.findViewById(R.id.tvImageView);
		attention_lay = (LinearLayout) header_view
				.findViewById(R.id.attention_lay);
		tvTopicCount = (TextView) header_view
				.findViewById(R.id.tvTopicMemberCount);
		tvTypeName = (TextView) header_view.findViewById(R.id.tvTypeName);
		tvTypeIntroduce = (TextView) header_view
				.findViewById(R.id.tvTypeIntroduce);
		tvTopicMemberCount = (TextView) header_view
				.findViewById(R.id.item_head_att_count);
		zhiding_layout = (LinearLayout) header_view
				.findViewById(R.id.zhiding_layout);
		tag_listview.addHeaderView(header_view);
		attention_lay.setOnClickListener(clickEvent);
		linearMarkSub.setOnClickListener(clickEvent);
		linearSearchSub.setOnClickListener(clickEvent);
		add_new_question.setOnClickListener(clickEvent);

		// Pull-down refresh reloads from page 1 without the progress dialog.
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				requestData(1203);
			}
		});

		// Reaching the list's end requests the next page, appended to the current rows.
		tag_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);

			}
		});

	}

	/**
	 * Both the composer (1104) and the detail screen (1109) cause a full reload from page 1, but
	 * only when they return RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1104:
				requestData(1201);
				break;
			case 1109:
				requestData(1201);
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the whole header from mModel and mForumDetail. It is called after every change to
	 * the model, including the clear before parsing, so the header never shows stale pinned posts.
	 */
	private void refreshHeadViewData(){
		final List<BBSQuestionDetail> mDingList = mModel.TopList;
		// Removing the old rows first keeps repeated calls from stacking duplicate pinned rows.
		zhiding_layout.removeAllViews();
		for (int i = 0; i < mDingList.size(); i++) {
			View view = LayoutInflater.from(mBaseContext).inflate(
					R.layout.bbs_list_ding, null);
			View topLine = view.findViewById(R.id.topLine);
			// Only the first pinned row shows its top divider, so adjacent rows do not draw a
			// double line.
			if(i==0){
				topLine.setVisibility(View.VISIBLE);
			}else{
				topLine.setVisibility(View.GONE);
			}
			TextView tag_ding_content = (TextView) view
					.findViewById(R.id.tag_ding_content);
			tag_ding_content.setText(mDingList.get(i).getContent().toString());
			// the view id holds the item index + 1 for the click handler
			view.setId(i + 1);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,
							BBSDetailActivity.class);
					Bundle bundle = new Bundle();
					// mDingList is the same list object the query task clears and refills, so a
					// click reads whatever that list holds at click time.
					BBSQuestionDetail mQuestionDetail = mDingList.get(v
							.getId() - 1);
					bundle.putSerializable("mQuestionDetail", mQuestionDetail);
					bundle.putString("isFromTuiSong", "false");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1109);
				}
			});
			zhiding_layout.addView(view);
		}

		// PostTotal goes into the view with id tvTopicMemberCount. PeopleTotal goes into
		// item_head_att_count.
		tvTopicCount.setText(mModel.PostTotal);
		tvTopicMemberCount.setText(mModel.PeopleTotal + "");
		tvTypeName.setText(mForumDetail.getForumName());
		tvTypeIntroduce.setText("版主 : " + mModel.getHostName());
		ImageUtils.setImageFast(mForumDetail.getForumUrl().toString(),
				tvImageView, R.drawable.focus_default);

		// A member sees the unfollow label and icon; anyone else sees the follow label.
		if (mModel.getIsFavorite().equals("1")) {
			tag_add.setText("取消关注");
			joinImg.setImageResource(R.drawable.icon_bbs_no_attent);
		} else {
			tag_add.setText("加关注");
			joinImg.setImageResource(R.drawable.icon_bbs_attent);
		}
	}

	/**
	 * The tag decides the page: 1201 and 1203 reset to 1, and 1202 advances it by one, so page 2
	 * follows page 1. Any other tag leaves the page unchanged.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			// Both loading indicators are released here, because no task will run to release them.
			tag_listview.onLoadMoreComplete();
			pullView.onHeaderRefreshComplete();
			return;
		}
		// Stored before the task starts so that onPreExecute and onPostExecute can branch on it.
		QUERY_TAG = queryTag;
		if (queryTag == 1201) {
			pageIndex = 1;
		} else if (queryTag == 1202) {
			pageIndex++;
		} else if (queryTag == 1203) {
			pageIndex = 1;
		}
		new QueryTagListTask().execute();
	}

	/**
	 * Fetches one page of posts for the current board, Type and page, and merges the response into
	 * mModel.
	 */
	private class QueryTagListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only full reloads show the dialog. Pull-refresh and load-more already have their own
			// indicators.
			if (QUERY_TAG == 1201) {
				showProgressDialog("正在查询...");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("UserType", "4");
				jsonObject.put("ForumId",
						mForumDetail.getForumId() + "");
				jsonObject.put("Sort", "0");
				jsonObject.put("Type", requestType + "");
				jsonObject.put("PageIndex",
						pageIndex + "");
				// Ten posts per page. The server's Count together with pageIndex later decides
				// whether more pages exist.
				jsonObject.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataForApi dataForApi = new DataForApi(mBaseContext,
					"QueryBBSList", jsonObject);
			return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					dataForApi.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			tag_listview.onLoadMoreComplete();
			// 1201 and 1203 restart from page 1, so they are expected to clear both lists; a 1202
			// page is appended to the existing rows. Clearing happens before parsing, so a failed
			// or non-zero response still leaves the lists emptied, and the header and list show it.
			if (ConfigUtils.isClearData(QUERY_TAG)) {
				mModel.TopList.clear();
				mModel.List.clear();
				refreshHeadViewData();
				mListAdapter.notifyDataSetChanged();
			}
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.getString("Code");
				// Code "0" means success. Any other code shows the server's Msg and leaves the
				// model as it is.
				if (code.equals("0")) {
					JSONObject mData = jo.getJSONObject("Data");
					mModel.PeopleTotal = mData.getString("PeopleTotal");
					mModel.PostTotal = mData.getString("PostTotal");
					mModel.IsFavorite = mData.getString("IsFavorite");
					mModel.setHostName(mData.getString("HostName"));
					mHandler.sendEmptyMessage(1103);
					
					mModel.List.addAll(JsonUtil.Json2List(
						mData.getJSONArray("List").toString(),
						BBSQuestionDetail.class));
					mModel.TopList.addAll(JsonUtil.Json2List(
							mData.getJSONArray("TopList").toString(),
							BBSQuestionDetail.class));
					refreshHeadViewData();
					// ConfigUtils.isLoadEnd compares the current page with the server's Count to
					// decide whether load-more stays enabled.
					if (ConfigUtils.isLoadEnd(pageIndex,
							mData.getString("Count")))
						tag_listview.setIsLoadEnd(true);
					else
						tag_listview.setIsLoadEnd(false);
					mListAdapter.notifyDataSetChanged();
				} else {
					// Stepping back undoes the increment from requestData, so the next load-more
					// retries the same page. For example, page 3 becomes 4, the request fails, and
					// the page returns to 3.
					if (QUERY_TAG == 1202)
						pageIndex--;
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				if (QUERY_TAG == 1202)
					pageIndex--;
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
				e.printStackTrace();
			}
		}
	}

	/**
	 * The back key goes through returnData, so the caller receives the forum detail with RESULT_OK
	 * instead of a plain cancel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnData();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the ForumDetail the screen was opened with under the same "mForumDetail" key, then
	 * closes the screen.
	 */
	private void returnData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mForumDetail", mForumDetail);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Joins or leaves the current board, depending on the follow state when the task runs, then
	 * flips that state locally on success.
	 */
	private class ChangeStateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("ForumId",
						mForumDetail.getForumId() + "");
				jsonObject.put("UserType", "4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataForApi dataForApi;
			// A member sends DeleteForum; anyone else sends AddForum. This request uses the signed
			// parameter set, while the list query uses the unsigned one.
			if (mModel.getIsFavorite().equals("1")) {
				dataForApi = new DataForApi(mBaseContext,
						"DeleteForum", jsonObject);
			} else {
				dataForApi = new DataForApi(mBaseContext,
						"AddForum", jsonObject);
			}

			return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
					dataForApi.getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result,
						DataDetailDo.class);
				// On success it marks the application as needing a refresh and updates the model
				// directly, without refetching the list.
				if (mResult.getCode().equals("0")) {
					MyApplication.getInstance().setNeedRefresh(true);
					if (mModel.getIsFavorite().equals("0")) {
						mModel.setIsFavorite("1");
						// The member count is kept as a string, so it is parsed, changed by one
						// and turned back into a string: "12" becomes "13" on joining. A value
						// that does not parse lands in the catch below and shows the network-error
						// toast.
						mModel.PeopleTotal = (Integer.valueOf(mModel.PeopleTotal) + 1)
								+ "";
						Toast.makeText(mBaseContext, "成功加入版块", Toast.LENGTH_LONG)
								.show();
						refreshHeadViewData();
					} else {
						mModel.setIsFavorite("0");
						mModel.PeopleTotal = (Integer.valueOf(mModel.PeopleTotal) - 1)
								+ "";
						Toast.makeText(mBaseContext, "成功退出版块", Toast.LENGTH_LONG)
								.show();
						refreshHeadViewData();
					}
				} else {
					// Error codes that StringUtil.isNoData accepts are not shown to the user; any
					// other code shows the server message.
					if (!StringUtil.isNoData(mResult.getCode()))
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each tab sets the Type filter and then reloads from page 1, so the filter and the page
	 * number always change together.
	 */
	RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.all_list:
				requestType = 0;
				requestData(1201);
				break;
			case R.id.new_list:
				requestType = 1;
				requestData(1201);
				break;
			case R.id.jinghua_list:
				requestType = 2;
				requestData(1201);
				break;
			}
		}
	};

}
