/*
 * Shows one forum floor reply with its sub-replies, pages through the sub-replies and posts new
 * replies to either the floor or a chosen sub-reply, with an emoji panel for the input. onCreate
 * reads QuestionId and a serialized BBSReplyDetail from the intent extras, builds the views and a
 * two-page emoji grid, binds MoreAdapter to the shared mAList and starts a first-page load.
 * QueryBBSReplyListTask fills mAList page by page. SubmitReplyTask posts the typed text, then
 * addReplyData appends a local copy so the list updates without reloading. Click handlers set
 * is_edit_sub_bbs and mEditSubIndex, and these choose the reply target, so they must be set before
 * the send button is pressed.
 */
package com.norveno.cn.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.FaceAdapter;
import com.norveno.cn.bbs.adapter.FacePageAdeapter;
import com.norveno.cn.bbs.bean.BBSReplyDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.bbs.bean.QuestionReplyDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.norveno.cn.widget.CirclePageIndicator;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.CustomListView.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch listener of the reply edit text. The list is also given this listener,
 * but initLayout later replaces it with an anonymous one, so only the edit text reaches onTouch
 * below.
 */
public class BBSDetailMoreActivity extends BaseActivity implements OnTouchListener{
	
	/**
	 * Entry bound by the latest initOther call; it is overwritten on every row bind, so it only
	 * holds meaning inside that call.
	 */
	private QuestionReplyDetail postReply;
	private CustomListView answer_listview;
	/**
	 * Shared by reference with MoreAdapter. The query task clears it and appends to it,
	 * addReplyData appends to it, and each change is followed by notifyDataSetChanged.
	 */
	private List<QuestionReplyDetail> mAList = new ArrayList<QuestionReplyDetail>();
	
	private BBSReplyDetail mBBSReplyDetail;
	private EditText reply_edittext;
	private TextView commentItem;
	/**
	 * Scratch buffer and span text rebuilt for each sub-reply row in initOther.
	 */
	private StringBuffer sbBuffer;
	private SpannableString ss;
	
	private ImageView select_emoji;
	/**
	 * 1201 requests a first page and 1202 the next page; requestData copies the tag here so
	 * onPostExecute can decide whether to clear the list.
	 */
	private int Query_Tag = 1201;
	private String userId;
	private LinearLayout footer_detail;
	private InputMethodManager mInputMethodManager;
	
	private int mEditFloor = 0;
	/**
	 * Index into mAList of the sub-reply being answered, recovered from the tapped row's view id.
	 */
	private int mEditSubIndex = 0;
	/**
	 * One-based page sent as PageIndex; requestData sets it before each query.
	 */
	private int pageIndex = 1;
	/**
	 * Reset to 0 before each query and set from the server's Count on success; compared with
	 * pageIndex to stop load-more.
	 */
	private int maxPageIndex = 0;
	private MoreAdapter qbadapter;
	private RelativeLayout back_lay;
	/**
	 * When true, Back returns RESULT_OK to the caller before finishing.
	 */
	private boolean edit_is_change = false;
	/**
	 * 1 targets the header floor (more_reply tap), 2 targets a sub-reply (row tap), 0 after
	 * reply_count or a successful post. SubmitReplyTask and addReplyData treat every value except
	 * 1 as the sub-reply case.
	 */
	private int is_edit_sub_bbs = 0;
	private String QuestionId;
	
	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;
	/**
	 * Face-map keys in the map's iteration order, so an index here lines up with the same index in
	 * the map's values array.
	 */
	private List<String> mFaceMapKeys;
	/**
	 * Emoji page selected in the pager; it offsets cell positions into the key list.
	 */
	private int mCurrentPage = 0;
	/**
	 * Whether the emoji panel is open; select_emoji toggles it and hideView clears it.
	 */
	private boolean mIsFaceShow = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bbs_detail_more_layout);
		// Both extras are required; if the intent has no extras, getExtras() returns null and this
		// line throws.
		QuestionId = getIntent().getExtras().getString("QuestionId");
		mBBSReplyDetail = (BBSReplyDetail) getIntent().getExtras().getSerializable("mBBSReplyDetail");
		initLayout();
		// mFaceMapKeys is filled after the grids are built, which works because the grid click
		// handler reads the keys only when a cell is tapped.
		initFacePage();
		initData();
		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Built after initLayout because answer_listview must already exist to take the adapter.
		qbadapter = new MoreAdapter(mBaseContext,mAList);
		answer_listview.setAdapter(qbadapter);
		// Tag 1201 resets pageIndex to 1 before the first query.
		requestData(1201);
	}

	
	private void initLayout() {
		
		this.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(clickEvent);
		((TextView)this.findViewById(R.id.comm_top_bar_mid_text)).setText("更多回复");
		footer_detail = (LinearLayout)this.findViewById(R.id.bottom_send_answer_layout);
		answer_listview = (CustomListView)this.findViewById(R.id.answer_listview);
		select_emoji = (ImageView)this.findViewById(R.id.select_emoji);
		// The load-more footer starts hidden; the query result toggles it through setIsLoadEnd.
		answer_listview.setShowLoadMore(false);
		reply_edittext = (EditText) this.findViewById(R.id.huanyou_answer_edit_text);
		back_lay = (RelativeLayout)this.findViewById(R.id.back_lay);
		mFaceRoot = (LinearLayout)this.findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager)this.findViewById(R.id.vp_contains);
		select_emoji.setOnClickListener(clickEvent);
		back_lay.setOnClickListener(clickEvent);
		this.findViewById(R.id.huanyou_answer_send_btn).setOnClickListener(clickEvent);
		reply_edittext.setOnTouchListener(this);
		answer_listview.setOnTouchListener(this);
		// Each load-more triggers a 1202 query, which advances pageIndex by one.
		answer_listview.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				requestData(1202);
			}
		});
		
		// On touch-down the keyboard is hidden, then an open emoji panel is closed; with no panel,
		// an open reply footer is swapped back for the back bar. Returning false lets the list
		// still scroll and take clicks.
		answer_listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
						
			            ConfigUtils.hideKeyboard(mBaseContext);
			            
						if(mFaceRoot.getVisibility()==View.VISIBLE)
						{
							mFaceRoot.setVisibility(View.GONE);
						}else
						{
							if(footer_detail.getVisibility()==View.VISIBLE)
							{
								showBottomActionLay();
							}
						}
					}
					return false;
			}
		});
		
	}
	
	
	/**
	 * One listener shared by the top bar, back bar, send button, emoji toggle and the header row's
	 * more_reply button.
	 */
	OnClickListener clickEvent = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_lay:
				finish();
				break;
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.post_reply_lay:
				// An empty stored user id means no one is logged in.
				if (ConfigUtils.getUserId(mBaseContext).equals("")) {
					ToastDialog.showToast(mBaseContext, "未登录");
					gotoLogin();
				} else {
					showSoftKeyBoard();
					showBottomReplyLay();
				}
				break;
			case R.id.huanyou_answer_send_btn:
				
				// Empty text and no network both stop here without a request; the progress dialog
				// shown after them is dismissed in SubmitReplyTask.onPostExecute.
				if ((StringUtil.isEmpty(reply_edittext.getText().toString()))){
					Toast.makeText(mBaseContext, "输入不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
						return;
				}
				showProgressDialog("正在提交...");
				new SubmitReplyTask().execute();
				break;
			case R.id.more_reply:
				showBottomReplyLay();
				showSoftKeyBoard();
				// Marks the next post as a reply to the header floor itself.
				is_edit_sub_bbs = 1;
				// Hint names the floor's author by nickname, then user name, then user id, taking
				// the first non-empty one.
				if(!mBBSReplyDetail.getNickName().equals("")){
					reply_edittext.setHint("回复 "+mBBSReplyDetail.getNickName()+":");
				}else{
					if(!mBBSReplyDetail.getReplyUserName().equals("")){
						reply_edittext.setHint("回复 "+mBBSReplyDetail.getReplyUserName()+":");
					}else{
						reply_edittext.setHint("回复 "+mBBSReplyDetail.getReplyUserId()+":");
					}
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				mInputMethodManager.isActive();
				break;
			case R.id.reply_count:
				is_edit_sub_bbs = 0;
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				InputMethodManager inputManager = (InputMethodManager) BBSDetailMoreActivity.this.
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				inputManager.isActive();
				break;
				
			case R.id.ask_imageView:
				// Only the user type is copied into the detail passed to HuanYouInfoActivity.
				HuanYouDetail mHuanYouDetail = new HuanYouDetail();
				mHuanYouDetail.setUserType(mBBSReplyDetail.getReplyUserType());
				Bundle bundle = new Bundle();
				bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
				Intent go_to_userinfo = new Intent(mBaseContext, HuanYouInfoActivity.class);
				go_to_userinfo.putExtras(bundle);
				startActivity(go_to_userinfo);
				break;
			case R.id.select_emoji:
				if(!mIsFaceShow)
				{
					// Hides the keyboard, then blocks the UI thread for 80 ms before the panel is
					// shown.
					mInputMethodManager.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0);  
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The toggle shows the keyboard icon while the panel is open; hideView puts
					// back the emoji icon.
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				}else
				{
					hideView();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initData()
	{
		 // Copies the key set into a list so keys can be fetched by index.
		 Set<String> key = MyApplication.getInstance().getFaceMap().keySet();
		 mFaceMapKeys = new ArrayList<String>();
		 mFaceMapKeys.addAll(key);
	}
	
	/**
	 * Swaps the reply footer for the back bar. Visibility changes at once; the animations only
	 * play over it, with the back bar starting 100 ms later.
	 */
	private void showBottomActionLay(){
		footer_detail.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.up_to_down_hide);
		footer_detail.startAnimation(mAnimation);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
		mAnimation.setStartOffset(100);
		back_lay.startAnimation(mAnimation);
		back_lay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reverse swap, done only when the footer is hidden, so repeated taps don't replay the
	 * animation.
	 */
	private void showBottomReplyLay() {
		if(footer_detail.getVisibility()!=View.VISIBLE) {
			back_lay.setVisibility(View.GONE);
			Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
			back_lay.startAnimation(mAnimation);
			mAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
			mAnimation.setStartOffset(100);
			footer_detail.startAnimation(mAnimation);
			footer_detail.setVisibility(View.VISIBLE);
			
			// Asks for the keyboard again 300 ms after the footer slides in.
			footer_detail.postDelayed(new Runnable() 
	        {
	            @Override  
	            public void run() 
	            {  
	                 showSoftKeyBoard();
	            }  
	        }, 300);
		}
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(this.mBaseContext, MemberLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Closes both the keyboard and the emoji panel and resets the toggle icon and flag.
	 */
	private void hideView()
	{
		ConfigUtils.hideKeyboard(mBaseContext);
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}
	
	/**
	 * 初始化表情页面
	 */
	private void initFacePage()
	{
		// Exactly two emoji pages are built; FaceAdapter receives the page number to pick its
		// cells.
		List<View> lv = new ArrayList<View>(); 
		for (int i = 0; i < 2; i++)lv.add(getGridView(i));
		
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new OnPageChangeListener() 
		{
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int postion){
            	// Kept so a tapped cell can be turned into an index across pages.
            	mCurrentPage = postion;
            }
	    });

	}
	
	private GridView getGridView(final int i) 
	{
		GridView gv = new GridView(this);
		// Six columns per page; spacing and transparent selector leave only the emoji images
		// visible.
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(20);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));

		// The grid consumes drag moves, so only the pager turns pages.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The cell at index NUM on each page acts as a backspace. It deletes a whole
				// ":...:" emoji token when the cursor sits just after a colon, and one character
				// otherwise (a colon with no other colon before it goes alone).
				if (position == MyApplication.NUM) {// 点击最后一个回退按钮  
                    int selection = reply_edittext.getSelectionStart();  
                    String text = reply_edittext.getText().toString();  
                    if (selection > 0) {  
                        // The character just before the cursor, wherever the cursor sits.
                        String lastChar = text.substring(selection - 1, selection);  
                        if (":".equals(lastChar)) {// 若为表情图片末尾，则表情整体删除  
                            // This finds the opening colon of the token before the cursor. In
                            // "hi:ab:" it cuts to "hi:ab", finds the colon at index 2, and deletes
                            // from 2 up to the cursor at 6.
                            String textBefore = text.substring(0, selection - 1);  
                            int start = textBefore.lastIndexOf(":");  
                            int end = selection;  
      
                            reply_edittext.getText().delete(start < 0 ? selection - 1 : start, end);  
                        } else {//否则只删除最后一个字符  
                            reply_edittext.getText().delete(selection - 1, selection);  
                        }  
                    }
				} else 
				{
					// Cell position plus the cells on earlier pages, e.g. cell 3 on page 1 maps to
					// index NUM + 3.
					int count = mCurrentPage * MyApplication.NUM + position;// 计算当前位置
					// 获取点击的表情图片
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count]);
					if (null != bitmap) 
					{
					      int rawHeigh = bitmap.getHeight();
					      int rawWidth = bitmap.getWidth();
					      // Image is scaled to 40 by 40 pixels; an 80 by 60 source gets scales of
					      // 0.5 wide and about 0.67 high.
					      int newHeight = 40;
					      int newWidth = 40;
					      // 计算缩放因子
					      float heightScale = ((float) newHeight) / rawHeigh;
					      float widthScale = ((float) newWidth) / rawWidth;
					      // 新建立矩阵
					      Matrix matrix = new Matrix();
					      matrix.postScale(widthScale, heightScale);
					      // 对图片进行合成
					      Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,rawHeigh, matrix, true);
						  ImageSpan imageSpan = new ImageSpan(mBaseContext, newBitmap);
						  String emojiStr = mFaceMapKeys.get(count);
						  SpannableString spannableString = new SpannableString(emojiStr);
						  // The image span starts at the key's first colon; the result is appended
						  // at the end of the text, not at the cursor.
						  spannableString.setSpan(imageSpan,emojiStr.indexOf(':'),emojiStr.indexOf(':')+ emojiStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						  reply_edittext.append(spannableString);
					}else
					{
						   // With no decodable image, the key is inserted as plain text at the
						   // cursor, e.g. key ":x:" into "ab|cd" gives "ab:x:cd" with the cursor
						   // moved to 5.
						   String ori = reply_edittext.getText().toString();  
						   int index = reply_edittext.getSelectionStart();  
						   StringBuilder stringBuilder = new StringBuilder(ori);  
						   stringBuilder.insert(index, mFaceMapKeys.get(count));  
						   reply_edittext.setText(stringBuilder.toString());  
				           reply_edittext.setSelection(index + mFaceMapKeys.get(count).length());
					}
					
				}
			}
		});
		return gv;
	}
	
	
	/** 
	 * 禁止表情网格滑动
	 */  
	private OnTouchListener forbidenScroll() {  
		// Returns true only for ACTION_MOVE, consuming drags; taps still reach the grid's item
		// click handler.
		return new OnTouchListener() {  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {  
				if (event.getAction() == MotionEvent.ACTION_MOVE) {  
					return true;  
				}  
				return false;  
	            }  
	        };  
	}  
	
	
	private void requestData(int queryTag) {
		// Offline requests end both list loading states so the spinners stop, and pageIndex stays
		// unchanged.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			answer_listview.onLoadMoreComplete();
		    answer_listview.onRefreshComplete();
			return;
		}
		// 1202 advances the page and 1201 restarts at page 1; any other tag keeps pageIndex as it
		// is.
		if ( queryTag == 1202 ) {
			pageIndex ++ ;
		} else if (queryTag == 1201) {
			pageIndex = 1;
		}
		Query_Tag = queryTag;
		new QueryBBSReplyListTask().execute();
	}
	
	private class QueryBBSReplyListTask extends AsyncTask<String, Integer, String>{
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在加载...");
				// Logged-out users query as user id "0".
				if(ConfigUtils.getUserId(mBaseContext).equals("")){
					userId = "0";
				} else{
					userId = ConfigUtils.getUserId(mBaseContext);
				}
				maxPageIndex = 0;
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Page size is fixed at 20, with all numbers sent as strings.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("QuestionId", ""+QuestionId );
					jsonObject.put("UserId", userId);
					jsonObject.put("ReplyId", mBBSReplyDetail.getReplyId());
					jsonObject.put("PageIndex", ""+pageIndex);
					jsonObject.put("UserType", "4");
					jsonObject.put("PageSize", "20");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list query is sent with unsigned parameters, unlike the signed submit
				// request.
				return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"QueryMoreReplyList",
								jsonObject).getNameValuePairWithoutSign());
			}

			@Override
			protected void onPostExecute(String result) {
				// Loading indicators end before parsing, so they stop whether the result is usable
				// or not.
				dismissProgressDialog();
				answer_listview.onRefreshComplete();
		        answer_listview.onLoadMoreComplete();
				// ConfigUtils.isClearData decides from the stored tag whether old rows are dropped
				// before new ones are added.
				if (ConfigUtils.isClearData(Query_Tag)) {
					mAList.clear();
				}
				try {
					JSONObject jo = new JSONObject(result);
					String resultCode = jo.getString("Code");
					if (resultCode.equals("0")) {
						JSONObject data = jo.getJSONObject("Data");
						JSONArray mArray = data.getJSONArray("List");
						maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
						mAList.addAll(JsonUtil.Json2List(mArray.toString(), QuestionReplyDetail.class));
						// Reaching the last page hides load-more, e.g. pageIndex 2 with
						// maxPageIndex 2 ends, while pageIndex 1 with 3 keeps it.
						if (pageIndex >= maxPageIndex) {
							answer_listview.setIsLoadEnd(true);
						}else {
							answer_listview.setIsLoadEnd(false);
						}
						qbadapter.notifyDataSetChanged();
					} else if(StringUtil.isNoData(resultCode)) {
						answer_listview.setIsLoadEnd(true);
					} else {
						ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	 }
	
	private class SubmitReplyTask extends AsyncTask<String, Integer, String>{
		 @Override
		 protected void onPreExecute() {
			super.onPreExecute();
		}
		 @Override
		 protected String doInBackground(String... paramArgs) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("QuestionId", ""+QuestionId);
				// Text is URL-encoded by StringUtil before sending; user type "4" matches the one
				// used by the list query.
				jsonObject.put("Content",StringUtil.getStringURLEncoder(reply_edittext.getText().toString()));
				jsonObject.put("ReplyUserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("ReplyUserType", "4");
				// With is_edit_sub_bbs set to 1, the reply targets the header floor reply. Any
				// other value targets the sub-reply at mEditSubIndex. Both cases send the header
				// floor's ReplyId, as BBSDetailActivity does.
				if(is_edit_sub_bbs == 1){ // 对回复内容进行编辑
					jsonObject.put("ParentId", mBBSReplyDetail.getReplyId());
					jsonObject.put("FloorId", mBBSReplyDetail.getReplyId());
				}else{ //对次级回复内容进行编辑
					jsonObject.put("ParentId", mAList.get(mEditSubIndex).getSubId());
					jsonObject.put("FloorId", mBBSReplyDetail.getReplyId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The post is sent with signed parameters.
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext,"AddBBSReply",
							jsonObject).getNameValueWithSign());
		 }
		 @Override
		 protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				Log.i("result", result);
				if (jo.getString("Code").equals("0")) {
					JSONObject mJo = jo.getJSONObject("Data");
					Toast.makeText(mBaseContext, "回复成功", Toast.LENGTH_LONG).show();
					// Called before the edit text is cleared and before is_edit_sub_bbs is reset,
					// because addReplyData reads both.
					addReplyData(mJo.getString("ReplyId"),mEditFloor,mEditSubIndex);
					reply_edittext.setText("");
					is_edit_sub_bbs = 0;
					reply_edittext.setHint("回复评论");
					hideView();
				} else {
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The keyboard is hidden on every outcome, success, server error or parse failure.
				ConfigUtils.hideKeyboard(mBaseContext);
			}
		 }
	 }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.huanyou_answer_edit_text:
			hideView();
			break;
		case R.id.answer_listview:
			hideView();
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a change flag, Back falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && edit_is_change == true) {
			this.setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Builds a local row from the submitted text and the server's new ReplyId, timestamped in
	 * seconds with state "0", and appends it at the end of mAList. The parameters shadow the
	 * fields of the same names.
	 */
	private void addReplyData(String replyId,int mEditFloor,int mEditSubIndex){
		if(is_edit_sub_bbs ==1){
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			// Parent name is the floor author's nickname, or the user name when the nickname is
			// empty.
			qrd.setParentName(mBBSReplyDetail.getNickName().equals("")?mBBSReplyDetail.getReplyUserName():mBBSReplyDetail.getNickName());
			qrd.setParentUserId(mBBSReplyDetail.getReplyId());
			qrd.setSubUserId(ConfigUtils.getUserId(mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis() / 1000));
			qrd.setSubState("0");
			mAList.add(qrd);
		}else{
			QuestionReplyDetail qrd = new QuestionReplyDetail();
			qrd.setSubId(replyId);
			// Parent name and user id come from the sub-reply that was tapped.
			qrd.setParentName(mAList.get(mEditSubIndex).getSubNickName().equals("")?mAList.get(mEditSubIndex).getSubUserName():mAList.get(mEditSubIndex).getSubNickName());
			qrd.setParentUserId(mAList.get(mEditSubIndex).getSubUserId());
			qrd.setSubUserId(ConfigUtils.getUserId(mBaseContext));
			qrd.setSubContent(reply_edittext.getText().toString());
			qrd.setSubAddTime(String.valueOf(System.currentTimeMillis() / 1000));
			qrd.setSubState("0");
			mAList.add(qrd);
		}
		qbadapter.notifyDataSetChanged();
	}
	
	/**
	 * Nickname first, then user name; an empty string when both are empty.
	 */
	private String getName(){
		String name = "";
		if(!mBBSReplyDetail.getNickName().equals("")){
			name = mBBSReplyDetail.getNickName();
		}else if(!mBBSReplyDetail.getReplyUserName().equals("")){
			name = mBBSReplyDetail.getReplyUserName();
		}
		return name;
	}
	
	/**
	 * Fills the header row from mBBSReplyDetail, not from the list entry at position 0.
	 */
	private void initHead(View view){
		
		if(view!=null){
			ImageUtils.setImageFast(mBBSReplyDetail.getReplyImgUrl(), 
					(ImageView)view.findViewById(R.id.more_head), R.drawable.user_default);
			((TextView)view.findViewById(R.id.more_name)).setText( getName() );
			((ImageView)view.findViewById(R.id.more_level)).setImageResource(getPermitLevelImg(mBBSReplyDetail.getReplyUserLevel()));
			((TextView)view.findViewById(R.id.more_floor)).setText("".equals(mBBSReplyDetail.getFloor())?"":
				("第"+mBBSReplyDetail.getFloor()+"楼"));
			((TextView)view.findViewById(R.id.more_time)).setText( TimeUtil.getTimeFormat(mBBSReplyDetail.getAddTime()));
			
			if(mBBSReplyDetail.getContent().contains("http://www.")||mBBSReplyDetail.getContent().contains("https://www.")){
				((TextView) (view.findViewById(R.id.more_content))).setText(XMPPHelper.
						convertNormalStringToSpannableString(mBaseContext, mBBSReplyDetail.getContent(), false));
			}else{
				((TextView) (view.findViewById(R.id.more_content))).setText(XMPPHelper.
						convertNormalStringToSpannableString(mBaseContext, mBBSReplyDetail.getContent().replace("www.", " www."), false));
			}
			
			view.findViewById(R.id.more_reply).setOnClickListener(clickEvent);
			// Only the first attached image is shown.
			if (mBBSReplyDetail.getImgList().size() > 0) {
				ImageLoader.getInstance().displayImage(
						mBBSReplyDetail.getImgList().get(0).getPhotoPath(),
						((ImageView) view.findViewById(R.id.more_img_lay)),
						new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.banner)
								.showImageForEmptyUri(R.drawable.banner)
								.cacheInMemory().cacheOnDisc().build(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (!imageUri.equals("")) {
									DisplayMetrics dm = new DisplayMetrics();
									mBaseContext.getWindowManager()
											.getDefaultDisplay().getMetrics(dm);
									int rWidth = dm.widthPixels;
									int height = loadedImage.getHeight();
									int width = loadedImage.getWidth();
									// Scales the image to the screen width, keeping its aspect,
									// e.g. a 540 by 300 image on a 1080-pixel screen gives a
									// factor of 2.0 and a 600-pixel height.
									float zoomScale = (float) rWidth / width;
									float imageHeight = height * zoomScale;
									RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
											LayoutParams.FILL_PARENT,
											(int) imageHeight);
									view.findViewById(R.id.more_img_lay)
											.setLayoutParams(lp);
								}
							}
						});
				view.findViewById(R.id.more_img_lay).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.more_img_lay).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns a plain TextView into a sub-reply line and wires its tap to start a reply to that
	 * sub-reply.
	 */
	private void initOther(View view ,final int position){
		
		commentItem = (TextView)view;
		// Padding is 5 units through DeviceInfo.typedValueApplyDimension, doubled on the left and
		// right.
		int pad = (int) DeviceInfo.typedValueApplyDimension(mBaseContext, 5);
		commentItem.setPadding(2 * pad, pad, 2 * pad, pad);
		commentItem.setTextColor(getResources().getColor(R.color.black_text));
		commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		postReply = mAList.get(position);
		sbBuffer = new StringBuffer();
		
		// Without a parent name the line reads name, colon, content, time; the name is colored as
		// a title and the time gray.
		if("".equals(postReply.getParentName())){
			sbBuffer.append(getSubName(postReply)+"：");
			int pos1 = sbBuffer.length();
			sbBuffer.append(postReply.getSubContent());
			int pos2 = sbBuffer.length();
			sbBuffer.append(" "+TimeUtil.getTimeFormat(postReply.getSubAddTime()));
			  String sd = sbBuffer.toString();
			  ss = new SpannableString(sd);
			  ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)),0,pos1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// With a parent the line reads "name 回复 parent：content time", e.g. name "Al" and
			// parent "Bo" give pos1 2, pos2 6, pos3 9, so both names are colored and the time is
			// gray.
			sbBuffer.append(getSubName(postReply));
			int pos1 = sbBuffer.length();
			sbBuffer.append(" 回复 ");
			int pos2 = sbBuffer.length();
			sbBuffer.append(postReply.getParentName()+"：");
			int pos3 = sbBuffer.length();
			sbBuffer.append(postReply.getSubContent());
			int pos4 = sbBuffer.length();
			sbBuffer.append(" "+TimeUtil.getTimeFormat(postReply.getSubAddTime()));
			String sd = sbBuffer.toString();
			ss = new SpannableString(sd);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)),0,pos1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_title)),pos2,pos3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		XMPPHelper.convertNormalStringToSpannableString(mBaseContext,ss, true);
		commentItem.setText(ss);
		// The id stores position plus one; the click handler subtracts one, so row 3 gets id 4 and
		// sets mEditSubIndex back to 3.
		commentItem.setId(position+1);
		commentItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditSubIndex = (v.getId()-1);
				showSoftKeyBoard();
				showBottomReplyLay();
				// Marks the next post as a reply to this sub-reply.
				is_edit_sub_bbs = 2;
				if(!mAList.get(mEditSubIndex).getSubNickName().equals("")){
					reply_edittext.setHint("回复 "+mAList.get(mEditSubIndex).getSubNickName()+":");
				}else{
					if(!mAList.get(mEditSubIndex).getSubUserName().equals("")){
						reply_edittext.setHint("回复 "+mAList.get(mEditSubIndex).getSubUserName()+":");
					}else{
						reply_edittext.setHint("回复 "+mAList.get(mEditSubIndex).getSubUserId()+":");
					}
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				mInputMethodManager.isActive();
			}
		});
	}
	
	/**
	 * Nickname, then user name, then user id; empty when all three are empty.
	 */
	private String getSubName(QuestionReplyDetail postReply){
		String name = "";
		if(!postReply.getSubNickName().equals("")){
			name = postReply.getSubNickName();
		}else if(!postReply.getSubUserName().equals("")){
			name = postReply.getSubUserName();
		}else if(!postReply.getSubUserId().equals("")){
			name = postReply.getSubUserId();
		}
		return name;
	}
	
	private void showSoftKeyBoard()
	{
		reply_edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);         
		imm.showSoftInput(reply_edittext,0);
	}
	
	/**
	 * Levels 1 to 7 map to badge drawables; a level that fails to parse is logged and treated as
	 * 0, and 0 or any other level returns resource id 0.
	 */
	private int getPermitLevelImg(String level){
		int lv= 0 ;
		int resId = 0;
		try{
			lv = Integer.parseInt(level);
		}catch(Exception e){
			L.e(e.toString());
		}
		switch (lv) {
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
	
	/**
	 * Wraps mAList by reference, so changes to the list show after notifyDataSetChanged.
	 */
	class MoreAdapter extends BaseAdapter {
		private List<QuestionReplyDetail> list;
		private LayoutInflater inflater;
		private Context context;
		private final int TYPE_COUNT = 2;
	    private final int TYPE_HEAD = 0;
	    private final int TYPE_OTHER = 1;
	    public MoreAdapter(Context context,List<QuestionReplyDetail> list){
	    	this.context = context;
	    	this.list = list;
	    	inflater = LayoutInflater.from(context);
	    }
	    @Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return list.size() > 0 ? list.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override  
		public int getItemViewType(int position) {  
			// Position 0 is the header type and every later position is a plain text row.
			return position == 0 ? TYPE_HEAD : (position > 0 ? TYPE_OTHER : -1);  
		}  
		
		@Override  
		public int getViewTypeCount() {  
			return TYPE_COUNT;  
		}  
		
		/**
		 * The header is inflated anew on each call, while text rows reuse convertView. A null
		 * entry returns a null view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (list != null && list.get(position) != null) {
				int type = getItemViewType(position);
				switch (type) {
				case TYPE_HEAD:
					convertView = inflater.inflate(R.layout.zhiyou_more_reply_list_head, null);
					initHead(convertView);
					break;
				case TYPE_OTHER:
					if(convertView == null){
						convertView = new TextView(context);
					}
					initOther(convertView, position);
					break;
				}
				view = convertView;
			}
			return view;
		}
	}
	
}
