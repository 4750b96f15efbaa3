/*
 * Shows one paged list of forum users, chosen by the isQueryFans extra: the people a user follows
 * ("0"), that user's fans ("1"), or the people who praised a question ("2"). Pull-down refresh,
 * scroll-to-end and startup each call requestData with a tag, which sets pageIndex and starts one
 * of three AsyncTasks. Each task posts PageIndex with a page size of 10, then on the UI thread
 * clears bbsFansAndAttendDetails when on page 1, appends the parsed List and tells mHandler to
 * show either the list or the empty-state text. Tapping a row opens a profile or a question page,
 * and a RESULT_OK from the profile reloads page one.
 */
package com.norveno.cn.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSFansAndAttendListAdapter;
import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝、关注列表、点赞
 */
public class BBSFansAndAttendListActivity extends BaseActivity{
	private CustomListView member_listview;
	
	/**
	 * Built over bbsFansAndAttendDetails and listType, so the tasks change that list in place and
	 * then call notifyDataSetChanged.
	 */
	private BBSFansAndAttendListAdapter bbsFansAndAttendListAdapter;
	
	private TextView activity_title_content;
	/**
	 * 0:是关注的圈友；1：是他的粉丝；2:是点赞过的人，在查询他的关注是值的结构为BBSAttentionDetail
	 */
    private String listType = "1";
    /**
     * The single list behind the adapter; it is cleared only when a response for page 1 arrives,
     * and every other page is appended to it.
     */
    private List<BBSAttentionDetail> bbsFansAndAttendDetails = new ArrayList<BBSAttentionDetail>();
    
    private PullToRefreshView pullView;
    /**
     * Filled from the "HuanYouDetail" extra only when listType is not "2"; the fans and attention
     * tasks read its user id and type in the background.
     */
    private HuanYouDetail mHuanYouDetail;
    private TextView text_none_fans_or_attend;
    
    /**
     * One-based page number: tags 1201 and 1203 reset it to 1 and 1202 adds one, so after page 3 a
     * load-more asks for page 4 and a refresh asks for page 1.
     */
    private int pageIndex = 1;
    /**
     * Last tag given to requestData; the tasks show the progress dialog only for 1201, so refresh
     * and load-more show only their own indicators.
     */
    private int QUERY_TAG = 1201;
    
    /**
     * Filled only for listType "2" and sent as QuestionId by the praise task.
     */
    private String questionId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_fans_attend_list_activity);
		// listType must be read before init, which picks the title from it, and before the
		// adapter, which also takes it.
		listType = getIntent().getExtras().getString("isQueryFans");
		init();
		bbsFansAndAttendListAdapter = new BBSFansAndAttendListAdapter(mBaseContext, bbsFansAndAttendDetails,listType);
		member_listview.setAdapter(bbsFansAndAttendListAdapter);
		// The id source is stored before requestData, because the background tasks read questionId
		// or mHuanYouDetail.
		if("2".equals(listType)){
			questionId = getIntent().getStringExtra("QuestionId");
		}else{
			mHuanYouDetail = (HuanYouDetail)getIntent().getExtras().getSerializable("HuanYouDetail");
		}
		member_listview.setOnItemClickListener(itemClick);
		requestData(1201);
	}
	private void init() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(clickEvent);
		activity_title_content = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		member_listview = (CustomListView)findViewById(R.id.member_listview);
		pullView = (PullToRefreshView)findViewById(R.id.head_pullView);
		text_none_fans_or_attend = (TextView)findViewById(R.id.text_none_fans_or_attend);
		// Any value other than "1" or "0" gets the praise title.
		if("1".equals(listType)){
			activity_title_content.setText("Ta的粉丝");
		}else if("0".equals(listType)){
			activity_title_content.setText("Ta的关注");
		}else{
			activity_title_content.setText("点赞过此贴的人");
		}
		
		// For the praise list setText is never called, so the empty view keeps the text from the
		// layout.
		if("1".equals(listType)){//Ta还没有粉丝
			text_none_fans_or_attend.setText("Ta还没有粉丝！");
		}else if("0".equals(listType)){
			text_none_fans_or_attend.setText("Ta还没有关注的人！");
		}
		pullView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				requestData(1203);
			}
		});
		member_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
    		@Override
    		public void onLoadMore() {
    			requestData(1202);
    		}
    	});
	}
	
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				BBSFansAndAttendListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1117 is used only when opening a profile from the praise list; coming back
		// with RESULT_OK reloads from page 1 with the progress dialog.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1117:
				requestData(1201);
				break;
			}
		}
	}
	private void requestData(int queryTag){
		// When offline, pageIndex and QUERY_TAG stay as they were and both indicators are ended,
		// so the refresh header and load-more footer stop spinning.
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){
			mHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			member_listview.onLoadMoreComplete();
			pullView.onHeaderRefreshComplete();
		}else{
			QUERY_TAG = queryTag;
			if(queryTag == 1201){
				pageIndex = 1;
			}else if(queryTag == 1202){
				pageIndex = pageIndex +1;
			}else if(queryTag == 1203){
				pageIndex = 1;
			}
			
			// The task is chosen by listType just as the title is; any value other than "1" or "0"
			// runs the praise query.
			if("1".equals(listType)){
				new QueryFansListTask().execute();
			}else if("0".equals(listType)){
				new QueryAttendListTask().execute();
			}else{
				new QueryPraiseListTask().execute();
			}
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages
	 * there: 1228 shows the empty text in place of the list, 1229 does the reverse, and 1101 shows
	 * the network toast.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
				
			case 1228:
				member_listview.setVisibility(View.GONE);
				text_none_fans_or_attend.setVisibility(View.VISIBLE);
				break;
			case 1229:
				member_listview.setVisibility(View.VISIBLE);
				text_none_fans_or_attend.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
		};
	};
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Praise rows open a profile only when a user id is stored; the id sent is the row's
			// UserId, or its PersonId when UserId is empty.
			if(listType.equals("2")){
				if(!ConfigUtils.getUserId(mBaseContext).equals("")){
					Intent go_to_userinfo = new Intent(mBaseContext, HuanYouInfoActivity.class);
					HuanYouDetail mHuanYouDetail = new HuanYouDetail();
					// The adapter index is position minus one, so list position 1 maps to the
					// first entry.
					if(!bbsFansAndAttendDetails.get(position-1).getUserId().equals("")){
						mHuanYouDetail.setUserId(bbsFansAndAttendDetails.get(position-1).getUserId());
					}else{
						mHuanYouDetail.setUserId(bbsFansAndAttendDetails.get(position-1).getPersonId());
					}
					mHuanYouDetail.setUserType(bbsFansAndAttendDetails.get(position-1).getUserType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("mHuanYouDetail",mHuanYouDetail);
		    		go_to_userinfo.putExtras(bundle);
					startActivityForResult(go_to_userinfo,1117);
				}
			}else{
				// Fans and attention rows pass the row itself as "mHuanYouDetail", with isSelf
				// true when its UserId equals the stored user id.
				Intent intent = new Intent(mBaseContext,BBSMainMyQuestion.class);
				Bundle bundle = new Bundle();
				if(bbsFansAndAttendDetails.get(position-1).getUserId().equals(ConfigUtils.getUserId(mBaseContext))){
					bundle.putBoolean("isSelf", true);
				}else{
					bundle.putBoolean("isSelf", false);
				}
				bundle.putSerializable("mHuanYouDetail", bbsFansAndAttendDetails.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Attention-list query for the user in mHuanYouDetail, posted with the "QueryBBSAttentionList"
	 * method name.
	 */
	private class QueryAttendListTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(QUERY_TAG == 1201){
				showProgressDialog("正在查询...");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("UserId", mHuanYouDetail.getUserId());
				jsonParams.put("UserType", mHuanYouDetail.getUserType());
				jsonParams.put("PageIndex", pageIndex+"");
				jsonParams.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"QueryBBSAttentionList", jsonParams).getNameValuePairWithoutSign());
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			// Page 1 is cleared before the result is parsed, so a failed refresh or first load
			// leaves the list empty.
			if(pageIndex == 1){
				bbsFansAndAttendDetails.clear();
				bbsFansAndAttendListAdapter.notifyDataSetChanged();
			}
			try {
	    		JSONObject jsonResult = new JSONObject(result);
	    		String resultCode = jsonResult.getString("Code");
	    		// Code "0" appends the page, "-2" shows the empty view, and any other code toasts
	    		// the server's Msg while keeping the current rows.
	    		if(resultCode.equals("0")){
	    			JSONObject data = jsonResult.getJSONObject("Data");
	    			mHandler.sendEmptyMessage(1229);
	    			bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
	    			bbsFansAndAttendListAdapter.notifyDataSetChanged();
	    			// isLoadEnd is given the current page and the server's Count string, and its
	    			// answer decides whether the list keeps offering load-more.
	    			if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
	    				member_listview.setIsLoadEnd(true);
	    			}else {
	    				member_listview.setIsLoadEnd(false);
					}
	    		}else if(resultCode.equals("-2")){
	    			mHandler.sendEmptyMessage(1228);
	    		}else{
	    			ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
	    		}
	
	    	} catch (JSONException e) {
	    		mHandler.sendEmptyMessage(1228);
	    		e.printStackTrace();
	    	}
		}
	}			
	/**
	 * Same request and handling as the attention task but with "QueryBBSFansList", apart from the
	 * JSON-error branch below.
	 */
	private class QueryFansListTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(QUERY_TAG == 1201){
				showProgressDialog("正在查询...");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonParams = new JSONObject();
			try {
				jsonParams.put("UserId", mHuanYouDetail.getUserId());
				jsonParams.put("UserType", mHuanYouDetail.getUserType());
				jsonParams.put("PageIndex", pageIndex+"");
				jsonParams.put("PageSize", "10");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"QueryBBSFansList", jsonParams).getNameValuePairWithoutSign());
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			if(pageIndex == 1){
				bbsFansAndAttendDetails.clear();
				bbsFansAndAttendListAdapter.notifyDataSetChanged();
			}
			try {
	    		JSONObject jsonResult = new JSONObject(result);
	    		String resultCode = jsonResult.getString("Code");
	    		if(resultCode.equals("0")){
	    			JSONObject data = jsonResult.getJSONObject("Data");
	    			mHandler.sendEmptyMessage(1229);
	    			bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
	    			bbsFansAndAttendListAdapter.notifyDataSetChanged();
	    			if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
	    				member_listview.setIsLoadEnd(true);
	    			}else {
	    				member_listview.setIsLoadEnd(false);
					}
	    		}else if(resultCode.equals("-2")){
	    			mHandler.sendEmptyMessage(1228);
	    		}else{
	    			ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
	    		}
	
	    	} catch (JSONException e) {
	    		// Here the empty view is shown on a parse failure only for page 1, so a bad later
	    		// page leaves the rows already loaded.
	    		if(pageIndex == 1){
	    			mHandler.sendEmptyMessage(1228);
	    		}
	    		e.printStackTrace();
	    	}
		}
	}
	/**
	 * Praise list for one question, parsed into the same BBSAttentionDetail rows as the other two
	 * lists.
	 */
	private class  QueryPraiseListTask extends AsyncTask<String , Integer, String >{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(QUERY_TAG == 1201){
				showProgressDialog("正在查询...");
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonParams = new JSONObject();
			try{
				// Sends QuestionId and a fixed UserType of "4" in place of a user's id and type.
				jsonParams.put("QuestionId", questionId);
				jsonParams.put("PageIndex", pageIndex+"");
				jsonParams.put("PageSize", "10");
				jsonParams.put("UserType","4");
			}catch(JSONException e){
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "QueryPraisePersonList", jsonParams).getNameValuePairWithoutSign());
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			pullView.onHeaderRefreshComplete();
			member_listview.onLoadMoreComplete();
			if(pageIndex == 1){
				bbsFansAndAttendDetails.clear();
				bbsFansAndAttendListAdapter.notifyDataSetChanged();
			}
			try{
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");
				if(resultCode.equals("0")){
					JSONObject data = jsonResult.getJSONObject("Data");
	    			mHandler.sendEmptyMessage(1229);
	    			bbsFansAndAttendDetails.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), BBSAttentionDetail.class));
	    			bbsFansAndAttendListAdapter.notifyDataSetChanged();
	    			if(ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))){
	    				member_listview.setIsLoadEnd(true);
	    			}else {
	    				member_listview.setIsLoadEnd(false);
					}
	    		}else if(resultCode.equals("-2")){
	    			mHandler.sendEmptyMessage(1228);
				}else {
					ToastDialog.showToast(mBaseContext, jsonResult.getString("Msg"));
				}
			}catch(JSONException e){
				// As in the attention task, any parse failure shows the empty view, even on a
				// load-more page.
				mHandler.sendEmptyMessage(1228);
				e.printStackTrace();
			}
		}
		
	}
}
