/*
 * Shows another forum member's profile and lets the signed-in user follow or unfollow them.
 * onCreate reads a HuanYouDetail from the launching intent, binds the views, then runs
 * QueryUserInfo, which replaces mHuanYouDetail with the server's copy and calls initData to fill
 * counts, gender, followed forums and recent posts. The follow button starts ChangeAttentionTask,
 * which posts the toggle and then flips the shared mHuanYouDetail follow flag and fan count
 * locally. Click handlers open fan, followed-user, forum and post lists, passing mHuanYouDetail or
 * its user id and type.
 */
package com.norveno.cn.bbs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.nostra13.universalimageloader.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanYouInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * View references are looked up once in initMainUI, which onCreate calls before any task
     * starts, so the tasks and click handlers can use them.
     */
    private ImageView head, gender;
    private TextView name, fans, attens, block_count, post_count, activity_back_btn, mTitle;
    private Button atten_btn;
    private LinearLayout attentLay, fansLay, block_lay, post_lay,ll_reply_detail;
    /**
     * Profile being shown; onCreate takes it from the intent and QueryUserInfo replaces it.
     * ChangeAttentionTask then changes its follow flag and fan count, so later screens opened from
     * here receive the updated object.
     */
    private HuanYouDetail mHuanYouDetail;
    private RelativeLayout block_main_lay,post_main_lay,post_main_lay_reply;
    private TextView tv_attention_num,tv_check_all;

    /**
     * Connection callback that only logs on connect and does nothing on disconnect.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i("HuanYouInfoActivity onServiceConnected ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_info);
        // Expects the launching intent to carry extras with a serialized HuanYouDetail under this
        // key.
        mHuanYouDetail = (HuanYouDetail) getIntent().getExtras().getSerializable("mHuanYouDetail");
        // When the user id is empty, the person id stands in for it. This must run before
        // initMainUI, which compares the user id with the signed-in user.
        if("".equals(mHuanYouDetail.getUserId())){
            mHuanYouDetail.setUserId(mHuanYouDetail.getPersonId());
        }

        initMainUI();

        // With no network only a toast appears and initData never runs, so the profile fields keep
        // their layout defaults.
        if(!DeviceInfo.isNetworkConnected(mBaseContext)){
            ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
        }else{
            new QueryUserInfo().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initMainUI(){
        activity_back_btn = (TextView)findViewById(R.id.comm_top_bar_left_btn);
        mTitle = (TextView)findViewById(R.id.comm_top_bar_mid_text);
        head = (ImageView)findViewById(R.id.head);
        gender = (ImageView)findViewById(R.id.gender);
        name = (TextView)findViewById(R.id.name);
        atten_btn = (Button)findViewById(R.id.atten_btn);
        fans = (TextView)findViewById(R.id.fans);
        attens = (TextView)findViewById(R.id.attens);
        block_count = (TextView)findViewById(R.id.block_count);
        post_count = (TextView)findViewById(R.id.post_count);
        fansLay = (LinearLayout)findViewById(R.id.fansLay);
        attentLay = (LinearLayout)findViewById(R.id.attentLay);
        block_lay = (LinearLayout)findViewById(R.id.block_lay);
        post_lay = (LinearLayout)findViewById(R.id.post_lay);
        block_main_lay = (RelativeLayout)findViewById(R.id.block_main_lay);
        post_main_lay = (RelativeLayout)findViewById(R.id.post_main_lay);
        post_main_lay_reply = (RelativeLayout)findViewById(R.id.post_main_lay_reply);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
        ll_reply_detail = (LinearLayout) findViewById(R.id.ll_reply_detail);
        tv_check_all = (TextView) findViewById(R.id.tv_check_all);


        activity_back_btn.setOnClickListener(this);
        fansLay.setOnClickListener(this);
        attentLay.setOnClickListener(this);
        block_main_lay.setOnClickListener(this);
        post_main_lay.setOnClickListener(this);
        post_main_lay_reply.setOnClickListener(this);
        atten_btn.setOnClickListener(this);
        tv_check_all.setOnClickListener(this);

        mTitle.setText("用户详情");
        // The follow button is hidden on the signed-in user's own profile, so nobody can follow
        // themselves.
        if (mHuanYouDetail.getUserId().equals(ConfigUtils.getUserId(mBaseContext))){
            atten_btn.setVisibility(View.GONE);
        }else{
            atten_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only after a successful QueryUserInfo response. It adds block rows and post rows to
     * their containers without clearing them first.
     */
    private void initData(){

        ImageUtils.setImageFastRound(mHuanYouDetail.getImgUrl(),head,R.drawable.user_default);
        // Display name falls back from nickname to user name to user id, using the first one that
        // is not empty. onClick later reuses this shown text as the UserName extra.
        if(!mHuanYouDetail.getNickName().equals("")){
            name.setText(mHuanYouDetail.getNickName());
        }else if(!mHuanYouDetail.getUserName().equals("")){
            name.setText(mHuanYouDetail.getUserName());
        }else {
            name.setText(mHuanYouDetail.getUserId());
        }


        fans.setText(mHuanYouDetail.getFansCount());
        attens.setText(mHuanYouDetail.getAttentCount());
        block_count.setText(mHuanYouDetail.getForumNum());
        tv_attention_num.setText("他关注的版块("+mHuanYouDetail.getForumNum()+")");
        post_count.setText(mHuanYouDetail.getPostNum());

        // Sex "0" shows the male icon and "1" the female icon. Any other value, including null,
        // hides the gender view.
        if("0".equals(mHuanYouDetail.getSex())){
            gender.setImageResource(R.drawable.icon_bbs_male);
        }else if("1".equals(mHuanYouDetail.getSex())){
            gender.setImageResource(R.drawable.icon_bbs_female);
        }else{
            gender.setVisibility(View.GONE);
        }
        showAttendState(mHuanYouDetail.getIsAttend());

        showBlocks();
        showPosts();
    }

    /**
     * "1" means the signed-in user already follows this member, so the button offers to unfollow.
     * Any other value styles it as a follow button.
     */
    private void showAttendState(String isAttend){
        if ("1".equals(isAttend)) {
            atten_btn.setBackgroundResource(R.drawable.activity_white_with_green_stroke3);
            atten_btn.setTextColor(getResources().getColor(R.color.activity_title));
            atten_btn.setText("取消关注");
        }else{
            atten_btn.setBackgroundResource(R.drawable.activity_green_with_c_p3);
            atten_btn.setTextColor(getResources().getColor(R.color.white));
            atten_btn.setText("+关注");
        }
    }

    /**
     * 显示版块 最多3行
     */
    private void showBlocks() {
        // Caps the forums shown at six and packs two per row, giving at most three rows. For
        // example, 5 forums give line = 2 + 1 = 3. In the third row, j = 0 adds index 4 and j = 1
        // stops because index 5 reaches size.
        int size = (mHuanYouDetail.getMyForum().size()<=6)?mHuanYouDetail.getMyForum().size():6;
        int line = (size / 2) + (((size % 2) == 0) ? 0 : 1);

        // Converts 5 into pixels through ConfigUtils. Rows get four times that as horizontal
        // padding and once that as vertical padding.
        int padd = (int) ConfigUtils.typedValueApplyDimension(this, 5.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        try {
            for (int i = 0; i < line; i++) {
                RelativeLayout itemLay = new RelativeLayout(this);
                itemLay.setLayoutParams(params);
                itemLay.setPadding(padd*4, padd, padd*4, padd);
                for (int j = 0; j < 2; j++) {
                    if (i * 2 + j >= size)
                        break;
                    addBlockItem(itemLay, mHuanYouDetail.getMyForum().get(i * 2 + j).getForumName(), j);
                }
                block_lay.addView(itemLay);
            }
        }
        catch (Exception ex)
        {
            L.e(ex.toString());
        }
    }

    /**
     * 显示帖子
     */
    private void showPosts() {
        // Adds one row per post in the list, with no cap, unlike the six-item limit in showBlocks.
        int size = mHuanYouDetail.getMyPost().size();
        if( size > 0){
            for(int i=0;i<size;i++) {

                View view = LayoutInflater.from(this).inflate(R.layout.im_friend_info_detail, null);
                final RelativeLayout rl_reply_detail =(RelativeLayout) view.findViewById(R.id.rl_reply_detail);
                rl_reply_detail.destroyDrawingCache();
                TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
                TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
                TextView tv_num = (TextView)view.findViewById(R.id.tv_num);
                tv_content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext, mHuanYouDetail.getMyPost().get(i).getPostContent(), true));
                tv_time.setText(TimeUtil.getDateFromtimeNodayTime(mHuanYouDetail.getMyPost().get(i).getCreateTime()));
                tv_num.setText(mHuanYouDetail.getMyPost().get(i).getReplyNum());
                // The row's view id is set to its list index, so the click listener can find the
                // post it belongs to. The loop below only acts when j equals that id, so a click
                // opens exactly that post's detail with request code 1109.
                rl_reply_detail.setId(i);
                rl_reply_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int size = mHuanYouDetail.getMyPost().size();
                        for(int j =0; j < size; j ++){
                            if(j == rl_reply_detail.getId()) {
                                Intent intent = new Intent(mBaseContext, BBSDetailActivity.class);
                                Bundle bundle = new Bundle();
                                // Only the post id is filled in, and isFromTuiSong is passed as
                                // "false". BBSDetailActivity is expected to load the rest itself.
                                BBSQuestionDetail mQuestionDetail = new BBSQuestionDetail();
                                mQuestionDetail.setQuestionId(mHuanYouDetail.getMyPost().get(j).getPostId());
                                bundle.putSerializable("mQuestionDetail", mQuestionDetail);
                                bundle.putString("isFromTuiSong", "false");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1109);
                            }
                        }
                    }
                });
                // Adds the inner rl_reply_detail view found in the inflated layout, not the
                // inflated root view.
                ll_reply_detail.addView(rl_reply_detail);
            }
        }
    }

    /**
     * 添加版块文字
     */
    private void addBlockItem(RelativeLayout lay, String blockName, int pos) {
        TextView blockTv = new TextView(this);
        blockTv.setText(blockName);
        blockTv.setTextColor(getResources().getColor(R.color.gray_text));
        blockTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        blockTv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (pos == 0) {
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (pos == 1) {
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        blockTv.setLayoutParams(rp);
        lay.addView(blockTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn :
                // The back button returns RESULT_OK so the caller can refresh, and onKeyDown does
                // the same for the hardware back key.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.atten_btn:
                if(!DeviceInfo.isNetworkConnected(mBaseContext)){
                    ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
                }else{
                    // ChangeAttentionTask reads the current follow flag, so one tap sends a follow
                    // or an unfollow depending on state.
                    new ChangeAttentionTask().execute();
                }
                break;

            // The fans list and the followed-users list open the same activity; isQueryFans "1"
            // asks for fans and "0" asks for the users this member follows.
            case R.id.fansLay:
                Intent fans_Intent = new Intent(mBaseContext,BBSFansAndAttendListActivity.class);
                fans_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                fans_Intent.putExtra("isQueryFans", "1");
                startActivity(fans_Intent);
                break;

            case R.id.attentLay:
                Intent attend_Intent = new Intent(mBaseContext,BBSFansAndAttendListActivity.class);
                attend_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                attend_Intent.putExtra("isQueryFans", "0");
                startActivity(attend_Intent);
                break;

            case R.id.block_main_lay:
                // Opens the forum list for this member with canEdit "false", so it is shown
                // read-only.
                Intent forum_Intent = new Intent(mBaseContext,BBSMainAddForum.class);
                forum_Intent.putExtra("Class", "HuanYouInfoActivity");
                forum_Intent.putExtra("HuanYouDetail", mHuanYouDetail);
                forum_Intent.putExtra("canEdit", "false");
                startActivity(forum_Intent);
                break;

            // The posts header and the check-all link both open the topic list. The reply header
            // below differs only in UserSign "reply".
            case R.id.post_main_lay:
            case R.id.tv_check_all:
                Intent topic_Intent = new Intent(mBaseContext,BBSMorePostActivity.class);
                topic_Intent.putExtra("UserId", mHuanYouDetail.getUserId());
                topic_Intent.putExtra("UserType", mHuanYouDetail.getUserType());
                topic_Intent.putExtra("UserName", name.getText());
                topic_Intent.putExtra("UserSign", "topic");
                startActivity(topic_Intent);
                break;

            case R.id.post_main_lay_reply:
                Intent reply_Intent = new Intent(mBaseContext,BBSMorePostActivity.class);
                reply_Intent.putExtra("UserId", mHuanYouDetail.getUserId());
                reply_Intent.putExtra("UserType", mHuanYouDetail.getUserType());
                reply_Intent.putExtra("UserName", name.getText());
                reply_Intent.putExtra("UserSign", "reply");
                startActivity(reply_Intent);
                break;

            default:
                break;
        }
    }

    /**
     * 改变关注
     */
    private class ChangeAttentionTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress text depends on the current flag: "1" shows the unfollowing message,
            // anything else the following message.
            if ("1".equals(mHuanYouDetail.getIsAttend())) {
                showProgressDialog("正在取消...");
            }else{
                showProgressDialog("正在关注...");
            }
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
                jsonObject.put("UserType", "4");
                // Target is the member's user id, or the person id when the user id is empty. This
                // repeats the onCreate fallback in case the id was cleared after onCreate.
                jsonObject.put("PersonId", "".equals(mHuanYouDetail.getUserId())?mHuanYouDetail.getPersonId():mHuanYouDetail.getUserId());
                jsonObject.put("PersonType", mHuanYouDetail.getUserType());
                // ActionType is the opposite of the current state: "0" when already following
                // (unfollow) and "1" otherwise (follow).
                jsonObject.put("ActionType", "1".equals(mHuanYouDetail.getIsAttend())?"0":"1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the profile query, this request is sent with a signature through
            // getNameValueWithSign.
            return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",
                    new DataForApi(mBaseContext, "BBSPayAttention", jsonObject).getNameValueWithSign());

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it also closes when the response is not
            // valid JSON and the catch below only prints the error.
            dismissProgressDialog();
            try {
                JSONObject jo = new JSONObject(result);
                String resultCode = jo.getString("Code");
                if (resultCode.equals("0")) {

                    // Every expression up to the setIsAttend call reads the old flag, so that call
                    // has to come last. Example: flag "1" and 10 fans give an unfollow button
                    // style, 9 fans shown and stored, the unfollow toast, and then flag "0".
                    showAttendState(("1".equals(mHuanYouDetail.getIsAttend()))?"0":"1");
                    // The on-screen count and the stored count come from the same old value, so
                    // they stay equal. Integer.valueOf needs getFansCount to be a number string.
                    fans.setText(("1".equals(mHuanYouDetail.getIsAttend()))?String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount())-1):String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount())+1));
                    mHuanYouDetail.setFansCount(("1".equals(mHuanYouDetail.getIsAttend()))?String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount())-1):String.valueOf(Integer.valueOf(mHuanYouDetail.getFansCount())+1));
                    ToastDialog.showToast(mBaseContext, "1".equals(mHuanYouDetail.getIsAttend())?"取消关注成功！":"关注成功！");
                    mHuanYouDetail.setIsAttend(("1".equals(mHuanYouDetail.getIsAttend()))?"0":"1");
                }else if(resultCode.equals("-2")){
                    Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mBaseContext, jo.getString("Msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询用户信息
     */
    private class QueryUserInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在查询");

        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObject = new JSONObject();
            try {
                // Requests the member by user id, or by person id when the user id is empty. MyId
                // tells the server who is asking, which the follow flag in the reply depends on.
                jsonObject.put("UserId",("".equals(mHuanYouDetail.getUserId())?mHuanYouDetail.getPersonId():mHuanYouDetail.getUserId()));
                jsonObject.put("MyId", ConfigUtils.getUserId(mBaseContext));
                jsonObject.put("MyType", "4");
                jsonObject.put("UserType", mHuanYouDetail.getUserType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This query goes out without a signature, unlike the follow request.
            return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext,  "QueryPatientInfo2",
                    jsonObject).getNameValuePairWithoutSign());

        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                JSONObject jo = new JSONObject(result);
                String resultCode = jo.getString("Code");
                if (resultCode.equals("0")) {
                    JSONObject data = jo.getJSONObject("Data");
                    // The user id and type are saved before the object is replaced, and then put
                    // back onto the new object. Later follow requests and post lists therefore
                    // keep the ids this screen was opened with, whatever the response holds.
                    String checkMemberID = mHuanYouDetail.getUserId();
                    String checkMemberType = mHuanYouDetail.getUserType();

                    mHuanYouDetail = JsonUtil.Json2T(data.toString(),HuanYouDetail.class);
                    mHuanYouDetail.setUserId(checkMemberID);
                    mHuanYouDetail.setUserType(checkMemberType);
                    initData();
                }else if(resultCode.equals("-2")){
                    Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按后退键结束
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes, then still passes the event to super, which also
        // handles back.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
