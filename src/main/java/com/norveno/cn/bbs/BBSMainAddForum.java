/*
 * Lists forum sections and lets the user join or leave them. With Class BBSMainActivity it shows
 * the signed-in user's view; with Class HuanYouInfoActivity and a HuanYouDetail extra it shows
 * another user's followed sections. onCreate picks the mode, starts QueryForumListTask and binds
 * BBSForumAdapter to mForumList, which the task fills later. The adapter reports taps through
 * adapterListener. Flag 1012 stores the tapped section and index, then runs ChangeStateTask, which
 * calls DeleteForum or AddForum depending on IsMyForum and flips that flag locally on success.
 * Back via the key or the title button finishes with RESULT_OK.
 */
package com.norveno.cn.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.adapter.AdapterReturnListener;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSForumAdapter;
import com.norveno.cn.bbs.bean.ForumModel;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.bean.DataDetailDo;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入论坛小分类的页面
 *
 */
public class BBSMainAddForum extends BaseActivity {
    /**
     * Backing list for the adapter. Any replacement of this field must happen before the adapter
     * is created in onCreate, because the adapter keeps the reference it was given.
     */
    private List<ForumDetail> mForumList = new ArrayList<ForumDetail>();
    private BBSForumAdapter mAdapter;
    /**
     * Section and position from the last join/leave tap, read by ChangeStateTask on both of its
     * threads. A second tap before the task ends overwrites them.
     */
    private ForumDetail mCurForumDetail;
    private int mcurForumIndex;

    private CustomListView tag_listview;
    private TextView activity_title_content;
    private TextView text_none_forum;
    // 是否是查看Ta关注的板块
    private boolean comeFromUserInfo = false;
    private HuanYouDetail huanYouDetail;

    View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comm_top_bar_left_btn:
                    returnData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listivew);
        init();
        // 从论坛首页进入
        if (getIntent().getExtras().getString("Class").equals("BBSMainActivity")) {
            ForumModel mModel = new ForumModel();
            // Swaps in the model's list, so the adapter built below shows that list and the query
            // task appends to it.
            this.mForumList = mModel.mList;
            activity_title_content.setText("版块分类");
            comeFromUserInfo = false;
        } else if (getIntent().getExtras().getString("Class").equals("HuanYouInfoActivity")) {
            huanYouDetail = (HuanYouDetail) getIntent().getSerializableExtra("HuanYouDetail");
            activity_title_content.setText("Ta关注的板块");
            comeFromUserInfo = true;
        }
        // Started before the adapter exists, but onPostExecute runs on the main thread only after
        // onCreate returns, so mAdapter is set by then.
        new QueryForumListTask().execute();
        // canEdit is read from the extras as a string and passed to the adapter unchanged.
        mAdapter = new BBSForumAdapter(mBaseContext, mForumList, adapterListener, getIntent().getExtras()
                .getString("canEdit"));
        tag_listview.setAdapter(mAdapter);
    }

    private void init() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(clickEvent);
        activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        tag_listview = (CustomListView) findViewById(R.id.activity_listivew);
        text_none_forum = (TextView) findViewById(R.id.text_none_forum);
        // Set in every mode, but shown only when the query reports no data.
        text_none_forum.setText("Ta还没有关注的板块！");
    }

    AdapterReturnListener adapterListener = new AdapterReturnListener() {

        @Override
        public void execute(int flag, int postion) {
            switch (flag) {
                // 加入、退出版块
                case 1012:
                    // The position from the adapter indexes mForumList directly.
                    mCurForumDetail = mForumList.get(postion);
                    mcurForumIndex = postion;
                    if (DeviceInfo.isNetworkConnected(mBaseContext)) {
                        new ChangeStateTask().execute();
                    } else {
                        ToastDialog.showToast(mBaseContext,"网络连接失败,请检查网络");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so returnData runs instead of the default handling; other keys go to
        // the base class.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                returnData();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 设置返回结果并关闭当前页面
     */
    private void returnData() {
        // RESULT_OK is returned whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 改变用户话题小分类是否在我的关注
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
            DataForApi queryData;
            try {
                jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
                jsonObject.put("ForumId", mCurForumDetail.getForumId() + "");
                jsonObject.put("UserType", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // IsMyForum "1" selects DeleteForum, and any other value selects AddForum. The call is
            // sent with a signature.
            if (mCurForumDetail.getIsMyForum().equals("1"))
                queryData = new DataForApi(mBaseContext,"DeleteForum", jsonObject);
            else
                queryData = new DataForApi(mBaseContext,"AddForum", jsonObject);
            return HttpUtils_2.doPost("https://svrapi.forum-api.example/WebServiceMobileClientApi.asmx/Excute",
                    queryData.getNameValueWithSign());
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
                // A zero Code toggles by the flag's value when the tap was stored: "0" becomes
                // "1", anything else becomes "0". Both the stored section and the list element at
                // mcurForumIndex are updated.
                if (mResult.getCode().equals("0")) {
                    // 0代表没加入
                    if (mCurForumDetail.getIsMyForum().equals("0")) {
                        mCurForumDetail.setIsMyForum("1");
                        mForumList.get(mcurForumIndex).setIsMyForum("1");
                        Toast.makeText(mBaseContext, "成功加入版块", Toast.LENGTH_LONG).show();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mCurForumDetail.setIsMyForum("0");
                        mForumList.get(mcurForumIndex).setIsMyForum("0");
                        Toast.makeText(mBaseContext, "成功退出版块", Toast.LENGTH_LONG).show();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Sets the application-wide refresh flag after any successful join or leave.
                    MyApplication.getInstance().setNeedRefresh(true);
                } else {
                    // Codes StringUtil treats as no data are ignored silently; others show the
                    // server's Msg.
                    if (!StringUtil.isNoData(mResult.getCode())) {
                        ToastDialog.showToast(mBaseContext, mResult.getMsg());
                    }
                }
            } catch (Exception e) {
                // Any exception, including an unparseable response, shows the same network-check
                // toast.
                ToastDialog.showToast(mBaseContext, "数据获取异常，请检查网络是否连接正常");
                e.printStackTrace();
            }
        }
    }

    private class QueryForumListTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在查询...");
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // In user-info mode this sends the viewed user's id and type with IsMe "1".
                // Otherwise it sends the signed-in user's id, type 4 and IsMe "0".
                jsonObject.put("UserId",
                        comeFromUserInfo ? huanYouDetail.getUserId() : ConfigUtils.getUserId(mBaseContext));
                jsonObject.put(
                        "UserType",
                        comeFromUserInfo ? huanYouDetail.getUserType() : "4");
                jsonObject.put("IsMe", comeFromUserInfo ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return HttpUtils_2.doPost("https://svrapi.forum-api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext,"QueryMyForumList", jsonObject)
                            .getNameValueWithSign());
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
                if (mResult.getCode().equals("0")) {
                    // Appends to whatever mForumList already holds instead of replacing it. The
                    // Data list is turned back into a JSON string and parsed into ForumDetail
                    // objects.
                    mForumList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(),
                            ForumDetail.class));
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (StringUtil.isNoData(mResult.getCode())) {
                        // When there is no data, the list is hidden and the empty-state text set
                        // in init is shown instead.
                        tag_listview.setVisibility(View.GONE);
                        text_none_forum.setVisibility(View.VISIBLE);
                    } else {
                        ToastDialog.showToast(mBaseContext, mResult.getMsg());
                    }
                }
            } catch (Exception e) {
                ToastDialog.showToast(mBaseContext, "数据获取异常，请检查网络是否连接正常");
                e.printStackTrace();
            }
        }
    }
}
