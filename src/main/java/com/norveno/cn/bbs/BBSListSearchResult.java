/*
 * Shows forum posts that match a keyword from the starting intent as a paged list, and can narrow
 * them to a forum id. onCreate reads the keyword and forum id, then wires refresh, load-more and
 * item-click listeners on the custom list. It then calls requestData with tag 1201. requestData
 * records the tag in QUERY_TAG, adjusts pageIndex and starts QuerySearchTask, which posts the
 * keyword, forum id, page index and a page size of 10 off the main thread. onPostExecute reads
 * QUERY_TAG and pageIndex to decide whether to clear the model, whether paging has ended and
 * whether to roll back the page number, then appends the parsed posts to the model the adapter
 * shows.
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
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛搜索页面
 */
public class BBSListSearchResult extends BaseActivity {

    private BBSListAdapter mListAdapter;
    private ListViewHandler mListViewHandler;
    /**
     * The adapter is given this same instance, so clearing or appending to its List and then
     * calling notifyDataSetChanged is how the visible rows change.
     */
    private BBSListModel mModel = new BBSListModel();
    private CustomListView search_result_listview;
    private LinearLayout no_data_txt;
    private LinearLayout loadingview;
    private RelativeLayout  network_error;

    /**
     * Tag of the latest request: 1201 from onCreate and onActivityResult, 1202 from load-more,
     * 1203 from pull-to-refresh. onPostExecute reads this field rather than a task parameter.
     */
    private int QUERY_TAG = 1201;
    /**
     * One-based page number sent with each query. Tags 1201 and 1203 reset it to 1, 1202
     * increments it before the task runs, and a JSON parse failure during a 1202 request
     * decrements it again.
     */
    private int pageIndex = 1;

    private TextView activity_back_btn;
    private TextView activity_title_content;

    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comm_top_bar_left_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 接收从上个页面传过来的搜索关键字
     */
    private String search_name;
    private String forumId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listivew);
        search_name = getIntent().getStringExtra("search_name");
        forumId = getIntent().getStringExtra("forumId");
        // Must run first, because it looks up the list and state views that the handler, adapter
        // and listeners below use, and the title view set on the next line.
        initTitle();
        activity_title_content.setText("搜索结果-" + search_name);

        // Built on the current (main) looper, so the numeric messages sent from requestData and
        // onPostExecute are handled on the UI thread. It is handed the list plus its
        // network-error, no-data and loading views.
        mListViewHandler = new ListViewHandler(Looper.myLooper(), search_result_listview, network_error, no_data_txt,
                loadingview);
        mListAdapter = new BBSListAdapter(mBaseContext, mModel);
        search_result_listview.setAdapter(mListAdapter);

        search_result_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1203);
            }
        });

        search_result_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(1202);
            }
        });

        search_result_listview.setOnItemClickListener(itemClick);
        // Initial load uses tag 1201, which also resets pageIndex to 1.
        requestData(1201);
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
            Bundle bundle = new Bundle();
            // 列表带有下拉刷新的头部，位置需减一
            BBSQuestionDetail mQuestionDetail = mModel.List.get(position - 1);

            bundle.putSerializable("mQuestionDetail", mQuestionDetail);
            bundle.putString("isFromTuiSong", "false");

            intent.putExtras(bundle);
            // Request code 1109 is matched in onActivityResult, which re-queries from page 1 when
            // the detail screen returns RESULT_OK.
            startActivityForResult(intent, 1109);

        }
    };

    private void initTitle() {
        activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
        activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        search_result_listview = (CustomListView) findViewById(R.id.activity_listivew);
        no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
        loadingview = (LinearLayout) findViewById(R.id.loadingview);
        network_error=(RelativeLayout) findViewById(R.id.network_error);
        activity_back_btn.setOnClickListener(clickEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload, and both 1109 and 1104 repeat the tag-1201 query from
        // page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1109:// 从帖子详情返回后刷新
                	requestData(1201);
                    break;
                case 1104:
                	requestData(1201);
                    break;
                default:
                    break;
            }
        }
    }

    private void requestData(int queryTag) {
        // When offline no task starts and pageIndex and QUERY_TAG stay unchanged. Both list
        // indicators are still completed so a pull or load-more gesture is ended.
        if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
            mListViewHandler.sendEmptyMessage(1101);
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
            search_result_listview.onLoadMoreComplete();
            search_result_listview.onRefreshComplete();
        } else {
            // Stored before the task starts because onPostExecute reads this field; a second
            // request begun before the first finishes overwrites both it and pageIndex.
            QUERY_TAG = queryTag;
            if (queryTag == 1201) {
                pageIndex = 1;
                // Only tag 1201 sends message 1108 to the handler before loading; refresh and
                // load-more do not.
                mListViewHandler.sendEmptyMessage(1108);
            } else if (queryTag == 1202) {
                // Example: after page 1, a load-more sets pageIndex to 2 before the task sends it.
                // If the response then fails JSON parsing, the catch block restores it to 1.
                pageIndex++;
            } else if (queryTag == 1203) {
                pageIndex = 1;
            }
            new QuerySearchTask().execute();
        }
    }

    private class QuerySearchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Every value is sent as a string, with the page size fixed at 10. pageIndex is read
            // when the background thread runs.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Keyword", search_name);
                jsonObject.put("ForumId", forumId + "");
                jsonObject.put("PageIndex", pageIndex + "");
                jsonObject.put("PageSize", "10");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts QueryBBSListByKeyword without a signature and returns the raw response body to
            // onPostExecute.
            return HttpUtils_2.doPost("https://svrapi.forum-api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext,"QueryBBSListByKeyword", jsonObject).getNameValuePairWithoutSign());
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // Both indicators are completed for any response, since one task serves all three
            // tags.
            search_result_listview.onRefreshComplete();
            search_result_listview.onLoadMoreComplete();
            // ConfigUtils decides from the tag whether this response replaces the list. If it
            // does, both lists are emptied before parsing, so a later parse failure leaves the
            // list empty.
            if (ConfigUtils.isClearData(QUERY_TAG)) {
                mModel.TopList.clear();
                mModel.List.clear();
                mListAdapter.notifyDataSetChanged();
            }
            try {
                JSONObject jo = new JSONObject(result);
                String resultCode = jo.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject mJo = jo.getJSONObject("Data");
                    // The Count from Data and the current pageIndex decide, through ConfigUtils,
                    // whether load-more stays enabled.
                    if (ConfigUtils.isLoadEnd(pageIndex, mJo.getString("Count"))) {
                        search_result_listview.setIsLoadEnd(true);
                    } else {
                        search_result_listview.setIsLoadEnd(false);
                    }
                    JSONArray mlist = mJo.getJSONArray("List");
                    List<BBSQuestionDetail> bbslist = new ArrayList<BBSQuestionDetail>();
                    // Each element becomes one BBSQuestionDetail. getString throws JSONException
                    // for any missing key, so the whole page goes to the catch block and none of
                    // its rows are added.
                    for (int i = 0; i < mlist.length(); i++) {
                        BBSQuestionDetail mQuestonDetail = new BBSQuestionDetail();
                        mQuestonDetail.setAddTime(mlist.getJSONObject(i).getString("AddTime"));
                        mQuestonDetail.setUpdateTime(mlist.getJSONObject(i).getString("UpdateTime"));
                        mQuestonDetail.setContent(mlist.getJSONObject(i).getString("Content"));
                        mQuestonDetail.setQuestionId(mlist.getJSONObject(i).getString("QuestionId"));
                        mQuestonDetail.setReadNum(mlist.getJSONObject(i).getString("ReadNum"));
                        mQuestonDetail.setReplyNum(mlist.getJSONObject(i).getString("ReplyNum"));
                        mQuestonDetail.setNickName(mlist.getJSONObject(i).getString("NickName"));
                        mQuestonDetail.setImgUrl(mlist.getJSONObject(i).getString("ImgUrl"));
                        mQuestonDetail.setUserId(mlist.getJSONObject(i).getString("UserId"));
                        mQuestonDetail.setIsHot(mlist.getJSONObject(i).getString("IsHot"));
                        mQuestonDetail.setIsTop(mlist.getJSONObject(i).getString("IsTop"));
                        mQuestonDetail.setIsRecommend(mlist.getJSONObject(i).getString("IsRecommend"));
                        mQuestonDetail.setHasImg(mlist.getJSONObject(i).getString("HasImg"));
                        mQuestonDetail.setLocationName(mlist.getJSONObject(i).getString("LocationName"));
                        mQuestonDetail.setLocationCity(mlist.getJSONObject(i).getString("LocationCity"));
                        mQuestonDetail.setCollectCount(mlist.getJSONObject(i).getString("CollectCount"));
                        mQuestonDetail.setPraiseCount(mlist.getJSONObject(i).getString("PraiseCount"));
                        bbslist.add(mQuestonDetail);
                    }

                    mModel.List.addAll(bbslist);

                    // Checked after appending, so an empty later page still keeps the earlier rows
                    // shown.
                    if (mModel.List.size() == 0) {
                        mListViewHandler.sendEmptyMessage(1105);
                    } else {
                        mListViewHandler.sendEmptyMessage(1103);
                        mListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero code that StringUtil treats as no data sends the same message as
                    // an empty list. Any other code shows the server's Msg text.
                    if (StringUtil.isNoData(resultCode)) {
                        mListViewHandler.sendEmptyMessage(1105);
                    } else {
                        ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
                    }
                }
            } catch (JSONException e) {
                // Only a failed load-more rolls back its increment, so the next load-more asks for
                // the same page again.
                if (QUERY_TAG == 1202) {
                    pageIndex--;
                }
                // Message 1101, also sent when offline, is sent only if no rows are held;
                // otherwise the existing rows stay.
                if (mModel.List.size() == 0) {
                    mListViewHandler.sendEmptyMessage(1101);
                }
                e.printStackTrace();
            }
        }
    }
}
