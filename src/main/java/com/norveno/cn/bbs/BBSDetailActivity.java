/*
 * Shows one forum post with its paged list of replies, and lets the user reply (with emoji and one
 * optional photo), praise, favorite, share, and, as a moderator, pin, feature, hide or shield
 * content. onCreate reads the post from the launching intent, builds the header, emoji pager and
 * adapter, then calls requestData, which runs QueryBBSReplyListTask; on the first page, entry 0 of
 * the server list fills the header and the remaining entries fill mAList. The paging fields
 * (Query_Tag, pageIndex, firstPageIndex) and the reply target (is_edit_sub_bbs, mEditFloor,
 * mEditSubIndex) are shared state: they are set by click handlers and later read by the async
 * tasks. A reply with photos goes through submitQuestion, which uploads each image in turn with
 * UploadMyImage before SubmitReplyTask posts the text. Successful changes set returncode to
 * RESULT_OK, which is handed back through setResult on leaving.
 */
package com.norveno.cn.bbs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.BBSDetailAdapter;
import com.norveno.cn.bbs.adapter.BBSDetailImageAdapter;
import com.norveno.cn.bbs.adapter.FaceAdapter;
import com.norveno.cn.bbs.adapter.FacePageAdeapter;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bbs.bean.BBSReplyDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.pop.Huanyou_Admin_pop;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.FileUtil;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.ShareUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.norveno.cn.widget.CirclePageIndicator;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.CustomListView.OnLoadMoreListener;
import com.norveno.cn.widget.MyGridView;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;
import com.norveno.cn.widget.tool.selectphoto.ImageItem;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详细（帖子、回复列表）
 */
public class BBSDetailActivity extends BaseActivity implements OnTouchListener {
	/**
	 * Starts as the post passed in the intent; QueryBBSReplyListTask overwrites its flags, counts
	 * and author fields from the server, and the header, toggles and admin actions all read from
	 * it.
	 */
	private BBSQuestionDetail mQuestionDetail;
	/**
	 * The same list instance is handed to BBSDetailAdapter in onCreate, so every mutation here
	 * must be followed by qbadapter.notifyDataSetChanged(); listClick positions index into it.
	 */
	private List<BBSReplyDetail> mAList = new ArrayList<BBSReplyDetail>();
	/**
	 * Photos attached to the reply being composed; the UI path keeps it at zero or one entry
	 * (select_photo opens the edit dialog when size is 1), and onResult 1219 previews entry 0.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();

	private TextView activity_title, post_collect, post_praise, post_addr_detail;
	private TextView manswer, mTime, content, see_before_content;
	private TextView detail_praise_name, detail_praise_count;
	private ImageView ask_imageView;
	private Dialog mEditTextDialog, mDialog;

	private CustomListView answer_listview;

	private RelativeLayout headView;
	private LinearLayout footer_detail,topic_image,action_lay;
	private EditText reply_edittext;
	private ImageView post_collect_img, post_praise_img;
	private Huanyou_Admin_pop mHuanyou_pop;
	private BBSDetailAdapter qbadapter;
	private ImageView select_emoji,detail_perm,select_photo;
	private ViewPager mFaceViewPager;
	private LinearLayout mFaceRoot;// 表情布局
	private TextView activity_title_rigthbtn;
	private IWXAPI api;// 微信分享
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	private ProgressBar main_head_progress;// 子面板列表 有个转圈圈
	private Uri mSelectPhotoUri;
	/**
	 * 接口参数
	 */
	private int Query_Tag = 1201, mEditFloor = 0, mEditSubIndex = 0;
	/**
	 * Query_Tag is the mode of the latest request (1201 refresh, 1202 more, 1005 earlier, 1004
	 * jump) and is read later by QueryBBSReplyListTask; pageIndex is the last page loaded
	 * downward, firstPageIndex the earliest page shown, and maxPageIndex is reset to 0 before each
	 * query and then set from the response's Floor value.
	 */
	private int pageIndex = 1, firstPageIndex = 1, maxPageIndex = 0;
	/**
	 * Index of the next image in mImageDetailList still to upload; it only advances on a
	 * successful upload and is reset to 0 after a successful reply.
	 */
	private int upLoadImageIndex = 0;
	/**
	 * Static, so the values are shared across instances; they are set just before each EditBBSTask
	 * run and carry the action Type code and the target id (post id, reply id or sub-reply id).
	 */
	private static String edit_typeId = "", edit_questionId = "";
	private String userId;
	private InputMethodManager mInputMethodManager;
	private boolean mIsFaceShow = false;// 是否显示表情
	private int mCurrentPage = 0;// 初始化表情
	private boolean edit_is_change = false;
	/**
	 * Reply target mode: 0 = the post itself, 1 = a floor in mAList at mEditFloor, 2 = a sub-reply
	 * at mEditFloor/mEditSubIndex; EditBBSTask also uses 1 and 2 to pick which state to update.
	 */
	private int is_edit_sub_bbs = 0;
	/**
	 * Filled from the face map's keySet; getGridView picks the resource id by the same index from
	 * values().toArray(), so the two orders must match, which holds while the map is not modified.
	 */
	private List<String> mFaceMapKeys;
	/**
	 * Handed to setResult on back or the top-left button; it starts as RESULT_CANCELED and becomes
	 * RESULT_OK after any successful praise, favorite, admin edit or reply.
	 */
	private int returncode=RESULT_CANCELED;
	/**
	 * Callback given to BBSDetailAdapter; postion and subIndex are stored before the switch so
	 * that the async tasks started here, or later, know which floor and sub-reply they act on.
	 */
	ListClickListener listClick = new ListClickListener() {

		@Override
		public void execute(int flag, int postion, int subIndex,int type) {
			mEditFloor = postion;
			mEditSubIndex = subIndex;

			switch (flag) {
			// Reply to a floor: the photo button is hidden and pending photos are dropped, because
			// only replies in mode 0 or 1 send images and the UI offers photos only for the post
			// reply.
			case 1101: // 回复楼层
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showBottomReplyLay();
				showSoftKeyBoard();
				is_edit_sub_bbs = 1;			
				// Falls back to the reply's user name when the nickname is empty, e.g. nickname ""
				// and user "abc" gives hint "回复 abc:".
				if (!mAList.get(postion).getNickName().equals("")) {
					reply_edittext.setHint("回复 "	+ mAList.get(postion).getNickName() + ":");
				} else {
					reply_edittext.setHint("回复 "	+ mAList.get(postion).getReplyUserName() + ":");
				}
			reply_edittext.requestFocus();
			reply_edittext.hasFocus();
			mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
			mInputMethodManager.isActive();			
			break;
			// Toggles a floor's shield state: state "1" sends Type "11", and on success
			// EditBBSTask sets the state to "0"; any other state sends "10", which sets it to "1".
			case 1103: // 屏蔽/显示回复
				is_edit_sub_bbs=1;
				if (mAList.get(postion).getState().equals("1")) {
					edit_typeId="11";
					edit_questionId=mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				}else {
					edit_typeId="10";
					edit_questionId=mAList.get(postion).getReplyId();
					new EditBBSTask().execute();
				}

				break;
			// Same toggle as 1103, but for the sub-reply at mEditSubIndex inside the floor's
			// SubReplyList, with is_edit_sub_bbs set to 2 so EditBBSTask updates the sub entry.
			case 1104: // 屏蔽/显示二级回复
				is_edit_sub_bbs=2;
				if (mAList.get(postion).SubReplyList
						.get(mEditSubIndex).getSubState().equals("1")) {
					edit_typeId="11";
					edit_questionId=mAList.get(postion).SubReplyList
					.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();
				}else {
					edit_typeId="10";
					edit_questionId=mAList.get(postion).SubReplyList
					.get(mEditSubIndex).getSubId();
					new EditBBSTask().execute();
				}				
				break;
			// Reply to a sub-reply: mode 2 makes SubmitReplyTask send the sub-reply id as ParentId
			// and never attach images.
			case 1105: // 回复-回复
				select_photo.setVisibility(View.GONE);
				mImageDetailList.clear();
				showSoftKeyBoard();
				showBottomReplyLay();
				is_edit_sub_bbs = 2;
				
				if (!mAList.get(postion).SubReplyList.get(mEditSubIndex)
						.getSubNickName().equals("")) {
					reply_edittext.setHint("回复 "
							+ mAList.get(postion).SubReplyList
									.get(mEditSubIndex).getSubNickName() + ":");
				} else {
					reply_edittext.setHint("回复 "
							+ mAList.get(postion).SubReplyList
									.get(mEditSubIndex).getSubUserName() + ":");
				}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				mInputMethodManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				mInputMethodManager.isActive();
				break;
			// Here postion is used as a page number: both pageIndex and firstPageIndex jump to it,
			// and tag 1004 leaves them unchanged in requestData; on success the list scrolls to
			// the top.
			case 1106: // 回复对话框 点击提交按钮
				pageIndex = mEditFloor;
				firstPageIndex = pageIndex;
				// 关闭对话框 重新请求列表
				mEditTextDialog.dismiss();
				requestData(1004);
				break;

			// Opens the detail page of one floor, passing the post id and the whole BBSReplyDetail
			// as a serializable extra.
			case 1107: // 跳转 MORE页
				Intent more_intent = new Intent(mBaseContext,
						BBSDetailMoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("QuestionId", mQuestionDetail.getQuestionId());
				bundle.putSerializable("mBBSReplyDetail",
						mAList.get(mEditFloor));
				more_intent.putExtras(bundle);
				startActivity(more_intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles codes this class sends through handler: 1105 when a page holds no replies beyond the
	 * post, and 1219/1220 from the photo-loading threads in onActivityResult.
	 */
	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		switch (msg.what) {
		case 1105:
			refreshHeadViewData();
			answer_listview.setIsLoadEnd(true);
			break;
		case 1219:
			ImageUtils.setImageFast("file://"+ mImageDetailList.get(0).getPhotoDir(), select_photo, R.drawable.user_default);
			select_photo.setScaleType(ScaleType.CENTER);
			break;
		case 1220:
			ToastDialog.showToast(mBaseContext, "图片加载出错");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order matters: initLayout finds the views that initFacePage and refreshHeadViewData use and
	 * adds the list header before setAdapter, and the adapter exists before refreshData starts the
	 * first query.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_detail_layout);
		// The launching intent must carry a BBSQuestionDetail under "mQuestionDetail"; almost
		// every method here reads it.
		mQuestionDetail = (BBSQuestionDetail) getIntent().getExtras()
				.getSerializable("mQuestionDetail");
		initLayout();
		initFacePage();
		initData();
		initShareData();//初始化分享
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		qbadapter = new BBSDetailAdapter(mBaseContext, mAList, listClick);
		answer_listview.setAdapter(qbadapter);

		refreshData();
	}

	/**
	 * 初始化分享
	 */
	private void initShareData() {
		// 微信分享
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WX_APP_ID",
				true);
		// The API object registers under the same app id it was created with; the share cases in
		// clickEvent use it.
		api.registerApp("YOUR_WX_APP_ID");
		
		//QQ分享
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		// mQQAuth is static, so every instance of this activity shares the last created QQAuth.
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
	}

	/**
	 * Finds the views, inflates the post header for the list, and routes most clicks to clickEvent
	 * and touches to onTouch.
	 */
	private void initLayout() {
		// 标题
		activity_title = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		activity_title.setText("");
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(clickEvent);
		footer_detail = (LinearLayout) findViewById(R.id.bottom_send_answer_layout);
		answer_listview = (CustomListView) findViewById(R.id.answer_listview);// 列表
		reply_edittext = (EditText) findViewById(R.id.huanyou_answer_edit_text);// 回复评论输入框
		action_lay = (LinearLayout) findViewById(R.id.action_lay);// 底部操作栏
		post_collect_img = (ImageView) findViewById(R.id.post_collect_img);// 收藏
		post_praise_img = (ImageView) findViewById(R.id.post_praise_img);// 点赞
		activity_title_rigthbtn = (TextView) findViewById(R.id.comm_top_bar_right_btn);// 标题右边的分享按钮
		
		select_emoji = (ImageView) findViewById(R.id.select_emoji);// 表情
		main_head_progress = (ProgressBar) findViewById(R.id.main_head_progress);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);

		post_collect = (TextView) findViewById(R.id.post_collect);// 收藏个数
		post_praise = (TextView) findViewById(R.id.post_praise);// 点赞个数

		// 顶部 BBS Header
		headView = (RelativeLayout) (LayoutInflater.from(mBaseContext)
				.inflate(R.layout.block_detail_question_list_head, null));
		// The header views are looked up on headView, not the activity, because the header is
		// inflated separately and only joins the hierarchy through addHeaderView.
		manswer = (TextView) headView.findViewById(R.id.detail_name);// 提问人昵称
		mTime = (TextView) headView.findViewById(R.id.detail_time);// 提问时间
		see_before_content = (TextView) headView
				.findViewById(R.id.see_before_content);// 查看之前的楼层

		content = (TextView) headView.findViewById(R.id.detail_content);// 提问的内容
		detail_praise_name = (TextView) headView.findViewById(R.id.detail_praise_name);// 点赞人昵称
		detail_praise_count = (TextView) headView.findViewById(R.id.detail_praise_count);// 等XX人觉得赞
		detail_perm = (ImageView) headView.findViewById(R.id.detail_perm);// 权限头标
		ask_imageView = (ImageView) headView.findViewById(R.id.detail_head);// 头像
		topic_image = (LinearLayout) headView.findViewById(R.id.detail_photoLay);// 所有图片列表
		see_before_content.setText("查看之前的楼层");
		// Added before onCreate calls setAdapter, which ListView requires on older platforms for
		// header views.
		answer_listview.addHeaderView(headView);

		post_addr_detail = (TextView) headView.findViewById(R.id.post_addr_detail);// 发帖位置

		// Listener

		findViewById(R.id.huanyou_answer_send_btn).setOnClickListener( clickEvent);// 提交
		findViewById(R.id.post_collect_lay).setOnClickListener(clickEvent);// 收藏
		findViewById(R.id.post_praise_lay).setOnClickListener(clickEvent);// 赞
		findViewById(R.id.post_reply_lay).setOnClickListener(clickEvent);// 评论
		select_photo.setOnClickListener(clickEvent);// 图片
		manswer.setOnClickListener(clickEvent);// 提问人昵称
		select_emoji.setOnClickListener(clickEvent);// 表情
		see_before_content.setOnClickListener(clickEvent);
		post_addr_detail.setOnClickListener(clickEvent);//跳转到地图页
		reply_edittext.setOnTouchListener(this);// 触摸回复输入框
		// A View keeps only one OnTouchListener, so the one that addListener sets on
		// answer_listview, called at the end of this method, replaces this one.
		answer_listview.setOnTouchListener(this);// 触摸列表
		ask_imageView.setOnClickListener(clickEvent);// 跳转到个人基本信息
		activity_title_rigthbtn.setOnClickListener(clickEvent);// 点击右上角分享按钮 弹出分享对话框
		headView.findViewById(R.id.praiseLay).setOnClickListener(clickEvent);// 赞人列表
		addListener();
	}

	private void addListener() {
		// Each load-more request increments pageIndex inside requestData(1202) and appends the new
		// page.
		answer_listview.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		answer_listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_DOWN, the keyboard is hidden, then an open emoji panel is closed
				// first; otherwise an open reply bar is swapped back for the action bar. Returning
				// false leaves scrolling and item clicks to the list.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ConfigUtils.hideKeyboard(mBaseContext);					
					if (mFaceRoot.getVisibility() == View.VISIBLE) {
						mFaceRoot.setVisibility(View.GONE);
						select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					}else if(footer_detail.getVisibility() == View.VISIBLE) {
						showBottomActionLay();
					}
				}
				return false;
			}
		});
	}

	
	/**
	 * Copies the emoji codes into a list so getGridView can index them by page and position.
	 */
	private void initData() {
		Set<String> keySource=MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySource);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the reply bar at once with a slide-down, then slides the action bar up after a 100 ms
	 * offset.
	 */
	private void showBottomActionLay() {
		footer_detail.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.up_to_down_hide);
		footer_detail.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
		animation.setStartOffset(100);
		action_lay.startAnimation(animation);
		action_lay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing if the reply bar is already visible; otherwise it swaps the action bar out and
	 * the reply bar in.
	 */
	private void showBottomReplyLay() {
		if (footer_detail.getVisibility()!=View.VISIBLE) {
			action_lay.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_to_bottom);
			action_lay.startAnimation(animation);			
			animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_bottom);
			animation.setStartOffset(100);
			footer_detail.startAnimation(animation);
			footer_detail.setVisibility(View.VISIBLE);
			
			// The keyboard request runs 300 ms later, after the delayed slide-in animation has
			// begun.
			footer_detail.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeyBoard();
				}
			},300);
		}
	}
	
	/**
	 * Shows the keyboard for the reply box with flag 0, unlike the SHOW_FORCED calls in the click
	 * handlers.
	 */
	private void showSoftKeyBoard(){
		reply_edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(reply_edittext, 0);
	}
	
	// 设置顶部数据
	private void refreshHeadViewData() {
		// Shows the share button; refreshHeadViewData runs only after data has arrived, through
		// the first-page parse or message 1105.
		activity_title_rigthbtn.setText("分享");
		activity_title_rigthbtn.setVisibility(View.VISIBLE);

		// 提问地址
		if (mQuestionDetail.getLocationName() != null
				&& !"".equals(mQuestionDetail.getLocationName())
				&& !"不显示位置".equals(mQuestionDetail.getLocationName())) {
			// Reached only when the location is non-null, non-empty and not "不显示位置"; a non-empty
			// city is prefixed, e.g. city "A", name "B" gives "A-B", and an empty city gives just
			// "B".
			post_addr_detail.setVisibility(View.VISIBLE);
			post_addr_detail.setText(!"".equals(mQuestionDetail.getLocationCity())?
					mQuestionDetail.getLocationCity()+"-"+mQuestionDetail.getLocationName():
						mQuestionDetail.getLocationName());
			
			final String city = mQuestionDetail.getLocationCity();
			final String name = mQuestionDetail.getLocationName();
			// Replaces the clickEvent listener set in initLayout, and binds the city and name read
			// now, so a later refresh installs a new listener with fresh values.
			post_addr_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMap(city, name);
				}
			});
			
		}else{
			post_addr_detail.setVisibility(View.GONE);
		}
		
		// The author line prefers the nickname and falls back to the user name when it is empty.
		if (!mQuestionDetail.getNickName().equals("")) {
			manswer.setText(mQuestionDetail.getNickName().toString());// 设置提问人昵称
		} else {
			manswer.setText(mQuestionDetail.getUserName().toString());// 设置提问人昵称

		}
		if (!mQuestionDetail.getAskTime().equals("")) {
			mTime.setText(TimeUtil.getyyMMDDHHmm(mQuestionDetail.getAskTime().toString()));// 设置发表时间
		}
		// getPermitLevelImg returns 0 for unknown or unparsable levels, and setImageResource(0)
		// leaves the badge empty.
		detail_perm.setImageResource(getPermitLevelImg(mQuestionDetail.getReplyUserLevel()));
		//点赞人列表
		if (mQuestionDetail.getPraiseCount().equals("0") || mQuestionDetail.getPraiseName().equals("")) {
			//隐藏点赞
			headView.findViewById(R.id.praiseLay).setVisibility(View.GONE);
		}else{
			//显示点赞
			detail_praise_name.setText(mQuestionDetail.getPraiseName());	
			// Reached only when the praise count is not "0" and the names are non-empty, e.g.
			// names "x,y" and count "5" show "等5人觉得很赞".
			detail_praise_count.setText("等"+ mQuestionDetail.getPraiseCount() + "人觉得很赞");
			headView.findViewById(R.id.praiseLay).setVisibility(View.VISIBLE);
		}
				
		

		// The shared static XMPPHelper.textSize is set to this view's text size right before the
		// conversions below.
		XMPPHelper.textSize = content.getTextSize();
		// 含完整链接时原样显示，否则在 www. 前加空格
		if (mQuestionDetail.getContent().toString().contains("https://www.")|| mQuestionDetail.getContent().toString().contains("http://www.")) {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext,mQuestionDetail.getContent().toString(), false));
		} else {
			content.setText(XMPPHelper.convertNormalStringToSpannableString(mBaseContext,mQuestionDetail.getContent().toString().replace("www."," www."), false));
		}
		if (!mQuestionDetail.getImgUrl().equals("")) {
			ImageUtils.setImageFastRound(mQuestionDetail.getImgUrl().toString(), ask_imageView, R.drawable.user_default);
		}
		Drawable drawable = getResources().getDrawable(R.drawable.apk_tata_comment);
		drawable.setBounds(0, 0, 25, 25);
		// Removes the previous grid so that repeated header refreshes replace the images instead
		// of stacking them.
		topic_image.removeAllViews();
		
		MyGridView bbs_detail_image_grid = new MyGridView(mBaseContext);
		 bbs_detail_image_grid.setSelector(new ColorDrawable(0));  
		bbs_detail_image_grid.setVerticalSpacing(2);
		 bbs_detail_image_grid.setNumColumns(4);
		 // The grid reuses topic_image's own layout params and shows the post's images four per
		 // row from mQuestionDetail.mList.
		 bbs_detail_image_grid.setLayoutParams(topic_image.getLayoutParams());
		bbs_detail_image_grid.setAdapter(new BBSDetailImageAdapter(mBaseContext,mQuestionDetail.mList));
		topic_image.addView(bbs_detail_image_grid);	
		

		// "0" means not favorited; any other value marks the icon selected. The praise icon below
		// follows the same rule.
		if (mQuestionDetail.getIsFavorite().equals("0")) {
			// 未收藏
			post_collect_img.setSelected(false);
		} else {
			// 已收藏
			post_collect_img.setSelected(true);
		}

		if (mQuestionDetail.getIsPraise().equals("0")) {
			post_praise_img.setSelected(false);
		} else {
			post_praise_img.setSelected(true);
		}

		post_collect.setText(mQuestionDetail.getFavoriteCount());
		post_praise.setText(mQuestionDetail.getPraiseCount());
		((TextView) findViewById(R.id.post_reply)).setText(mQuestionDetail.getCount());
	}
/**
 * 跳转到地图 
 * @param city
 * @param locationName
 */
	protected void gotoMap(String city,String locationName) {
		// Opens the map only when both city and name are non-empty; otherwise it shows a toast
		// about incomplete information.
		if(!"".equals(city)&&!"".equals(locationName)){
			Intent intent=new Intent(mBaseContext, LocationActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city",city);
			bundle.putString("location",locationName);
			intent.putExtras(bundle);
			mBaseContext.startActivity(intent);
		}else{
			ToastDialog.showToast(mBaseContext, "信息不完整");
		}
		
	}

	/**
	 * BBS UserLevel
	 * 
	 * @param permitString
	 * @return
	 */
	private int getPermitLevelImg(String permitString) {
		// A level string that does not parse leaves permit at 0, which falls to default and
		// returns 0.
		int permit = 0, resId = 0;
		try {
			permit = Integer.parseInt(permitString);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (permit) {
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
		default:
			break;
		}
		// Levels 1 to 7 map to badge drawables; any other value returns 0.
		return resId;
	}

	/**
	 * Opened without a result request, so the login outcome does not come back through
	 * onActivityResult.
	 */
	private void gotoLogin() {
		Intent intent = new Intent(mBaseContext, MemberLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Cancelled results are ignored; 1208 (gallery) and 1209 (camera) load the photo on a worker
	 * thread and report back through handler with 1219 on success or 1220 on failure.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1208:// 相册
				mDialog.dismiss();
				new Thread() {
					public void run() {
						try {
							// Resolves the gallery content Uri to a file path before building the
							// ImageDetail.
							String picturePath = StringUtil.getDatabasePhotoPath(mBaseContext, data.getData());
							mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext, picturePath));
							handler.sendEmptyMessage(1219);
						} catch (Exception e) {
							handler.sendEmptyMessage(1220);
							e.printStackTrace();
						}
					}
				}.start();
				break;

			case 1209:// 相机
				mDialog.dismiss();
				// The camera branch needs external storage mounted and reads the file from
				// mSelectPhotoUri, set in take_photo before the capture intent was launched.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					new Thread() {
						public void run() {
							try {
								mImageDetailList.add(ImageUtils.photoPathToImageDetail(mBaseContext,mSelectPhotoUri.getPath().toString()));
								handler.sendEmptyMessage(1219);
							} catch (Exception e) {
								handler.sendEmptyMessage(1220);
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					Toast.makeText(mBaseContext,"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by the page views and by the share dialog, photo dialogs and admin popup built with
	 * it, which is why ids from those layouts are handled here too.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				setResult(returncode);
				finish();
				break;
			case R.id.comm_top_bar_right_btn:// 标题右边的分享按钮
				// Moderators (IsAdmin "1") get the admin popup instead of the share dialog; they
				// reach sharing through edit_share.
				if ("1".equals(mQuestionDetail.getIsAdmin())) {// 版主：帖子管理菜单
					mHuanyou_pop = new Huanyou_Admin_pop(mBaseContext, clickEvent, mQuestionDetail);
					mHuanyou_pop.showAsDropDown(v);
					break;
				}
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			case R.id.select_emoji:
				// The first press hides the keyboard and shows the emoji panel; the next press
				// goes through hideView, which closes both.
				if (!mIsFaceShow) {
					//隐藏表情对应的软件盘
					mInputMethodManager.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0);
					try {
						Thread.sleep(80);// 解决此方法可能无效
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					mIsFaceShow = true;

				} else {
					hideView();	
				}
				break;
			case R.id.select_photo:// 选中图片
				hideView();
				// With one pending photo the edit dialog (continue or delete) is used; with none,
				// the camera/gallery chooser.
				if (mImageDetailList.size()==1) {
					//有图片显示图片编辑表单
					mDialog = ConfigUtils.showChooseEditDialog(mBaseContext,clickEvent);
				}else{
					//无图片显示图片上传表单
					mDialog = ConfigUtils.createPhotoDialog(mBaseContext,clickEvent);
				}
				break;
			case R.id.reply_count:// 楼主评论数，点击弹出软件盘
				select_photo.setVisibility(View.VISIBLE);
				// Mode 0 targets the post itself, and the photo button is shown again because post
				// replies may carry images.
				is_edit_sub_bbs = 0;
				if (!mQuestionDetail.getNickName().equals("")) {
					reply_edittext.setHint("回复 "+	 mQuestionDetail.getNickName() + ":");
				} else {
					reply_edittext.setHint("回复 "+  mQuestionDetail.getUserName()+ ":");
					}
				reply_edittext.requestFocus();
				reply_edittext.hasFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(mBaseContext.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
				inputManager.isActive();
				break;
			case R.id.see_before_content:
				requestData(1005);
				ToastDialog.showToast(mBaseContext, "查看之前的楼层");
				break;
			// 收藏
			case R.id.post_collect_lay:
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				} else {
					new ChangeStateTask().execute();
				}
				break;
			//点赞
			case R.id.post_praise_lay:
				is_edit_sub_bbs=1;
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					new PostPraiseTask().execute();
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}
				break;
				// 回复楼主
			case R.id.post_reply_lay:
				// An empty user id means not logged in, so the login screen opens and the reply
				// bar is not shown.
				if (ConfigUtils.getUserId(mBaseContext).equals("")) {
					ToastDialog.showToast(mBaseContext, "未登录");
					gotoLogin();
					break;
				}
				select_photo.setVisibility(View.VISIBLE);
				is_edit_sub_bbs = 0;	
				reply_edittext.setHint("回复  楼主 :");
				if (!ConfigUtils.getUserId(mBaseContext).equals("")) {
					reply_edittext.requestFocus();
					reply_edittext.hasFocus();
					InputMethodManager minputManager = (InputMethodManager) getSystemService(mBaseContext.INPUT_METHOD_SERVICE);
					minputManager.showSoftInput(reply_edittext, InputMethodManager.SHOW_FORCED);
					minputManager.isActive();
				}
				// The reply bar slides in, and showSoftKeyBoard runs now and again 300 ms later
				// from showBottomReplyLay.
				showBottomReplyLay();
				showSoftKeyBoard();
				break;
			// 提交
			case R.id.huanyou_answer_send_btn:
				// Empty input is rejected; otherwise the progress dialog stays up until
				// SubmitReplyTask finishes or an image upload fails.
				if (StringUtil.isEmpty(reply_edittext.getText().toString())) {
					Toast.makeText(mBaseContext, "输入不能为空", Toast.LENGTH_LONG).show();
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						showProgressDialog("正在提交...");
						submitQuestion();
					} else {
						ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
					}
				}
				break;
			case R.id.edit_show:// 隐藏/显示帖子
				// IsVisable "0" sends Type "9", which shows the post; otherwise it sends "8",
				// which hides it (see EditBBSTask's switch).
				if (mQuestionDetail.getIsVisable().equals("0")) {
					edit_typeId="9";
					edit_questionId=mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}else {
					edit_typeId="8";
					edit_questionId=mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}
				break;
				case R.id.edit_jinghua:
					// IsGood "0" sends "4" to feature the post; otherwise it sends "5" to remove
					// the feature.
					if (mQuestionDetail.getIsGood().equals("0")) {
						edit_typeId="4";
						edit_questionId=mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}else {
						edit_typeId="5";
						edit_questionId=mQuestionDetail.getQuestionId();
						new EditBBSTask().execute();
					}
					break;
			case R.id.edit_top:
				// IsTop "0" sends "0" to pin the post; otherwise it sends "1" to unpin.
				if (mQuestionDetail.getIsTop().equals("0")) {
					edit_typeId="0";
					edit_questionId=mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}else {
					edit_typeId="1";
					edit_questionId=mQuestionDetail.getQuestionId();
					new EditBBSTask().execute();
				}
				break;
			case R.id.edit_share://分享
				// Reached from the admin popup, so mHuanyou_pop is set when this runs.
				mHuanyou_pop.dismiss();
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			case R.id.detail_head:// 跳转个人信息页
				HuanYouDetail mHuanYouDetail=new HuanYouDetail();
				// Opens the author's profile with the ReplyUserId and ReplyUserType filled from
				// entry 0 of the first page.
				mHuanYouDetail.setUserId(mQuestionDetail.getReplyUserId());
				mHuanYouDetail.setUserType(mQuestionDetail.getReplyUserType());
				Bundle bundle=new Bundle();
				bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
				Intent go_to_userinfo=new Intent(mBaseContext,HuanYouInfoActivity.class);
				go_to_userinfo.putExtras(bundle);
				startActivity(go_to_userinfo);
				break;
				//点赞人列表
				case R.id.praiseLay:
					Intent praise_Intent=new Intent(mBaseContext,BBSFansAndAttendListActivity.class);
					praise_Intent.putExtra("QuestionId", mQuestionDetail.getQuestionId());
					// "2" selects the list of users who praised this post.
					praise_Intent.putExtra("isQueryFans", "2");
					startActivity(praise_Intent);
					break;
			case R.id.btn_camera:// 继续选中了图片
				
				Intent intent = new Intent(mBaseContext,BendiGalleryActivity.class);
				// Copies the pending photo paths into the static Bimp.tempSelectBitmap list so the
				// gallery screen can start from them, then opens it with position "1".
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				intent.putExtra("position", "1");
				startActivity(intent);
				mDialog.dismiss();
				mDialog=null;
				break;
			case R.id.btn_album:// 删除图片
				// Removes the only pending photo (index 0) and restores the camera icon and FIT_XY
				// scaling.
				mImageDetailList.remove(0);
				select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
				select_photo.setScaleType(ScaleType.FIT_XY);
				mDialog.dismiss();
				mDialog=null;
				break;
			case R.id.take_photo:// 拍照
				mDialog.dismiss();
				// A temp file Uri is kept in mSelectPhotoUri because the camera writes to
				// EXTRA_OUTPUT, and onActivityResult(1209) reads that path.
				mSelectPhotoUri=FileUtil.getCameraTempFile(mBaseContext);
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,mSelectPhotoUri);
				startActivityForResult(intentFromCapture,
						1209
						);
				break;
			case R.id.select_from_local:// 从相册选择
				mDialog.dismiss();
				// Request code 1208 routes the picked image to the gallery branch of
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
							1208);
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.wechat_share:
				// Every share channel builds its content from the current mQuestionDetail and
				// closes the share dialog afterwards.
				ShareUtils.shareToWX(mBaseContext, api, ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				ShareUtils.shareToFriendsCircle(mBaseContext, api,ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.sina_share:
				ShareUtils.shareToSinaWeibo(mBaseContext,ShareUtils.getBBSShareContent(mQuestionDetail));
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				ShareUtils.shareToQQ(mBaseContext,mQQShare,ShareUtils.getBBSShareContent(mQuestionDetail),ShareUtils.getBBSShareUrl(mQuestionDetail.getQuestionId()));
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Closes both the keyboard and the emoji panel, and resets the emoji button icon and
	 * mIsFaceShow so the next press opens the panel again.
	 */
	private void hideView(){
		((InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(reply_edittext.getWindowToken(), 0);
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}
	
	/**
	 * 初始化表情布局
	 */
	private void initFacePage() {
		List<View> views = new ArrayList<View>();
		// Always builds exactly two emoji pages; the indicator below keeps mCurrentPage in step
		// with the visible page.
		for (int i = 0; i < 2; i++) {
			views.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(views);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Builds one 6-column emoji page; FaceAdapter(this, i) supplies the icons for page i.
	 */
	private GridView getGridView(final int i) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(6);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setBackgroundColor(0);
		gridView.setCacheColorHint(0);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(20);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new FaceAdapter(this, i));
		// The grid consumes ACTION_MOVE, so the grid itself never scrolls.
		gridView.setOnTouchListener(forbidenScroll());
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position MyApplication.NUM is the delete key after the page's faces, so each
				// page holds NUM faces before it.
				if (position == MyApplication.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = reply_edittext.getSelectionStart();
					String text = reply_edittext.getText().toString();
					// At cursor 0 there is nothing to delete.
					if (selection > 0) {
						// If the char before the cursor is ':', everything back to the previous
						// ':' is removed as one emoji code, e.g. "hi:ab:" with the cursor at 6
						// deletes 2..6 and leaves "hi"; without an earlier ':', only that one char
						// goes.
						String lastChar = text.substring(selection - 1, selection);
						if (":".equals(lastChar)) {
							String textBefore=text.substring(0,selection - 1);
							int start=textBefore.lastIndexOf(":");
							int end=selection;
							reply_edittext.getText().delete(start < 0 ? selection - 1 : start,end);
						}else {
							reply_edittext.getText().delete(selection - 1,selection);
						}
					}
				} else {
					// Global emoji index across pages, e.g. page 1, position 3 gives NUM + 3; it
					// indexes both the map values and mFaceMapKeys.
					int count = mCurrentPage * MyApplication.NUM + position;

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),(Integer) (MyApplication.getInstance().getFaceMap().values().toArray()[count]));
					
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales the face to 40x40 px, e.g. an 80x60 source gives widthScale 0.5
						// and heightScale 0.667.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale =(float) newHeight / rawHeigh;
						float widthScale = (float) newWidth / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,rawWidth, rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(mBaseContext,newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The text keeps the emoji code, so the submitted content carries the code
						// while the EditText shows the image span over it.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf(':'),
								emojiStr.indexOf(':') + emojiStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						reply_edittext.append(spannableString);//添加到回复框
					} else {
						// If decoding fails, the plain code is inserted at the cursor and the
						// cursor moves past it, e.g. cursor 4 with a 5-char code lands at 9.
						String ori = reply_edittext.getText().toString();
						int index = reply_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						reply_edittext.setText(stringBuilder.toString());
						reply_edittext.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gridView;
	}

	/**
	 * 提交发表的 提问、追加 前如果有照片 先上传照片 顺序提交 upLoadImageIndex
	 */
	private void submitQuestion() {
	    //有新图 重新上传 没新图提交
		if (mImageDetailList.size() > upLoadImageIndex) {
			// 先上传图片为异步操作 所以一张一张的传
			new UploadMyImage().execute();
		}else{			
			// Reached once every image is uploaded; e.g. with two images: upload 0, index 1,
			// upload 1, index 2, then 2 > 2 is false and the reply is sent.
			new SubmitReplyTask().execute();
		}
	}	


	/**
	 * 禁止GridView滚动
	 * 
	 * @return
	 */
	private OnTouchListener forbidenScroll() {
		// Returning true for ACTION_MOVE consumes drags; other actions return false so item clicks
		// still work.
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 请求列表
	 * 
	 * @param queryTag
	 *            1201刷新，1202加载更多，1005查看之前内容
	 */
	private void requestData(int queryTag) {
		// When offline, both list spinners are stopped so that a pending pull or load-more does
		// not stay stuck.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog
					.showToast(mBaseContext, getString(R.string.network_error));
			// 取消加载更多和刷新loading
			answer_listview.onLoadMoreComplete();
			answer_listview.onRefreshComplete();
		} else {
			// 1202 moves pageIndex on by one, 1201 resets both counters to 1, 1005 moves
			// firstPageIndex back one (e.g. 3 becomes 2), and other tags such as 1004 leave them
			// as they are.
			if (queryTag == 1202) {
				// 加载更多
				pageIndex++;
			} else if (queryTag == 1201) {
				pageIndex = 1;
				firstPageIndex = 1;
			} else if (queryTag == 1005) {
				firstPageIndex = firstPageIndex - 1;
			}
			// Stored before the task starts, because QueryBBSReplyListTask reads it both in
			// doInBackground and in onPostExecute.
			Query_Tag = queryTag;
			// 请求数据
			new QueryBBSReplyListTask().execute();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the reply box closes the emoji panel and keyboard through hideView; returning
		// false lets the EditText still take focus and place the cursor.
		switch (v.getId()) {
		// 输入状态下触摸回复内容
		case R.id.answer_listview:
		case R.id.huanyou_answer_edit_text:
			hideView();
			break;
		default:
			break;
		}
		return false;
	};

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Always a full reload from page 1.
		requestData(1201);
	}

	/**
	 * 是否显示查看之前的楼层
	 */
	private void checkIsShowBefore() {
		// "See earlier floors" is shown only when pages before firstPageIndex exist, i.e.
		// firstPageIndex > 1.
		if (firstPageIndex > 1) {
			see_before_content.setVisibility(View.VISIBLE);
		} else {
			see_before_content.setVisibility(View.GONE);
		}
	}

	// 点击空白处回收键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that no child view consumed, i.e. taps on empty space, and hides
		// the keyboard there.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(reply_edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns returncode just like the top-left button, so callers learn whether anything
		// changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(returncode);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * 点赞
	 *
	 */
	private class PostPraiseTask extends AsyncTask<String, Integer, String> {
		/**
		 * Toggles praise: shows the small header spinner, posts BBSPostPraise, and on Code "0"
		 * flips the local flag and count.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			main_head_progress.setVisibility(View.VISIBLE);
		}
			@Override
			protected String doInBackground(String... params) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("QuestionId", mQuestionDetail.getQuestionId() + "");
					jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
					jsonObject.put("UserType", "4");
					// ActionType "1" praises when not yet praised and "0" cancels, decided by the
					// local IsPraise at send time.
					if (mQuestionDetail.getIsPraise().equals("0")) {
						jsonObject.put("ActionType", "1");
					}else {
						jsonObject.put("ActionType", "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return HttpUtils_2
						.doPost(
								"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
								new DataForApi(mBaseContext,
										"BBSPostPraise", jsonObject)
										.getNameValueWithSign());
			}

			@Override
			protected void onPostExecute(String result) {
				main_head_progress.setVisibility(View.GONE);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("Code").equals("0")) {
											

						// The count is adjusted locally by one instead of reloading, e.g. "5"
						// unpraised becomes "6" and IsPraise "1".
						if (mQuestionDetail.getIsPraise().equals("0")) {
							 mQuestionDetail.setIsPraise("1");
							 Toast.makeText(mBaseContext, "点赞成功", Toast.LENGTH_SHORT).show();
							 mQuestionDetail.setPraiseCount(Integer.valueOf(mQuestionDetail.getPraiseCount())+1+"");
						}else {
							mQuestionDetail.setIsPraise("0");	
							 Toast.makeText(mBaseContext, "取消点赞成功", Toast.LENGTH_SHORT).show();
							 mQuestionDetail.setPraiseCount(Integer.valueOf(mQuestionDetail.getPraiseCount())-1+"");
						}

						// 刷新顶部
						if (mQuestionDetail.getIsPraise().equals("0")) {
							// 未点赞
							post_praise_img.setSelected(false);
						} else {
							post_praise_img.setSelected(true);
						}
						post_praise.setText(mQuestionDetail.getPraiseCount());
						 // Also sets the app-wide refresh flag so other screens can reload.
						 returncode=RESULT_OK;
						 //有操作改变返回值
							 MyApplication.getInstance().setNeedRefresh(true);
					} else {
						ToastDialog.showToast(mBaseContext,jo.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
	}
	// 收藏/取消收藏
	private class ChangeStateTask extends AsyncTask<String, Integer, String> {

		

		/**
		 * Toggles favorite with the same pattern as PostPraiseTask, but behind a blocking progress
		 * dialog and the EditBBSFavorite action.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		// Http业务 post 请求
		@Override
		protected String doInBackground(String... params) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("QuestionId", mQuestionDetail.getQuestionId() + "");
				jsonObject.put("UserType", "4");
				// IsFavorite is sent as the opposite of the current local value, e.g. "0" sends
				// "1".
				if (mQuestionDetail.getIsFavorite().equals("0")) {
					jsonObject.put("IsFavorite", "1");
				}else {
					jsonObject.put("IsFavorite", "0");
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2
					.doPost(
							"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,
									"EditBBSFavorite", jsonObject)
									.getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("Code").equals("0")) {
										

					if (mQuestionDetail.getIsFavorite().equals("0")) {
						 mQuestionDetail.setIsFavorite("1");
						 Toast.makeText(mBaseContext, "收藏成功", Toast.LENGTH_LONG).show();
						 // As with praise, the favorite count changes by one locally, e.g. "3"
						 // becomes "4" when favoriting.
						 mQuestionDetail.setFavoriteCount(Integer.valueOf(mQuestionDetail.getFavoriteCount())+1+"");
					}else {
						mQuestionDetail.setIsFavorite("0");	
						 Toast.makeText(mBaseContext, "取消收藏成功", Toast.LENGTH_LONG).show();
						 mQuestionDetail.setFavoriteCount(Integer.valueOf(mQuestionDetail.getFavoriteCount())-1+"");
					}

					// 刷新顶部
					if (mQuestionDetail.getIsFavorite().equals("0")) {
						// 未收藏
						post_collect_img.setSelected(false);
					} else {
						// 已收藏
						post_collect_img.setSelected(true);
					}
					post_collect.setText(mQuestionDetail.getFavoriteCount());
					 returncode=RESULT_OK;
					 //有操作改变返回值
						 MyApplication.getInstance().setNeedRefresh(true);
				} else {
					ToastDialog.showToast(mBaseContext,jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	/** 此任务为帖子的置顶 置热 精 隐藏、屏蔽回复、显示回复*/
	private class EditBBSTask extends AsyncTask<String, Integer, String> {

		/**
		 * Runs a moderator action with the Type and Id held in the static edit_typeId and
		 * edit_questionId, as read in doInBackground.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("UserType", "4");
				jsonObject.put("Type", edit_typeId);
				jsonObject.put("Id", edit_questionId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2
					.doPost(
							"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,"AdminBBS", jsonObject)
									.getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Set whatever the server answers.
			edit_is_change = true;
			try {
				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
				
						  	returncode=RESULT_OK;
						    //有操作改变返回值
							 MyApplication.getInstance().setNeedRefresh(true);
							// Mirrors the accepted action locally: 0/1 pin, 4/5 feature, 8/9
							// visibility, all closing the admin popup; 10 sets the targeted reply
							// or sub-reply state to "1" and 11 sets it to "0", chosen by
							// is_edit_sub_bbs.
							switch (Integer.valueOf(edit_typeId)) {
							case 0:
								mHuanyou_pop.dismiss();
								 mQuestionDetail.setIsTop("1");
								ToastDialog.showToast(mBaseContext, "帖子置顶操作成功");
								break;
							case 1:
								mHuanyou_pop.dismiss();
								 mQuestionDetail.setIsTop("0");
								ToastDialog.showToast(mBaseContext, "取消置顶操作成功");
								break;
							case 2:
								mHuanyou_pop.dismiss();
								 mQuestionDetail.setIsHot("1");
								ToastDialog.showToast(mBaseContext, "设置热帖操作成功");
								break;
							case 3:
								mHuanyou_pop.dismiss();
								 mQuestionDetail.setIsTop("0");
								ToastDialog.showToast(mBaseContext, "取消热帖操作成功");
								break;
							case 4:
								mHuanyou_pop.dismiss();
								mQuestionDetail.setIsGood("1");
								ToastDialog.showToast(mBaseContext, "帖子加精操作成功");
								break;
							case 5:
								//取消精华
								mHuanyou_pop.dismiss();
								mQuestionDetail.setIsGood("0");
								ToastDialog.showToast(mBaseContext, "取消精华操作成功");
								break;
							case 8:
								//隐藏帖子
								mHuanyou_pop.dismiss();
								mQuestionDetail.setIsVisable("0");
								ToastDialog.showToast(mBaseContext, "隐藏帖子操作成功");
								break;
							case 9:
								//显示帖子
								mHuanyou_pop.dismiss();
								mQuestionDetail.setIsVisable("1");
								ToastDialog.showToast(mBaseContext, "显示帖子操作成功");
								break;
							case 10:
								//屏蔽回复
								if (is_edit_sub_bbs==2) {
									//修改二级回复
									mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("1");
								}else if(is_edit_sub_bbs==1){
									//一级回复
									mAList.get(mEditFloor).setState("1");
								}
								qbadapter.notifyDataSetChanged();
								ToastDialog.showToast(mBaseContext, "屏蔽回复操作成功");
								break;
							case 11:
								//显示回复
								if (is_edit_sub_bbs==2) {
									//修改二级回复
									mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).setSubState("0");
								}
								if (is_edit_sub_bbs==1) {
									//一级回复
									mAList.get(mEditFloor).setState("0");
								}

								qbadapter.notifyDataSetChanged();
								ToastDialog.showToast(mBaseContext, "显示回复操作成功");
								break;
							default:
								break;
							}

				} else if(resultCode.equals("300") || resultCode.equals("-2")) {
					// 未登录时不提示
				}else{
					// Codes 300 and -2 fall into the empty branch above and show nothing; any
					// other nonzero code shows the server's Msg.
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	// 查询回复列表
	private class QueryBBSReplyListTask extends AsyncTask<String, Integer, String> {

		/**
		 * Loads one page of the reply list; the same response also refreshes the post's flags and
		 * counts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A user who is not logged in is sent as "0".
			if (ConfigUtils.getUserId(mBaseContext).equals("")) {
				userId = "0";
			} else {
				userId = ConfigUtils.getUserId(mBaseContext);
			}
			main_head_progress.setVisibility(View.VISIBLE);
			// Reset before the request, so a failed or empty response leaves it at 0.
			maxPageIndex = 0;
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("QuestionId", mQuestionDetail.getQuestionId() + "");
				jsonObject.put("UserId", userId);
				// Tag 1005 asks for firstPageIndex (an earlier page); all other tags ask for
				// pageIndex, 10 entries per page.
				jsonObject.put("PageIndex",
						Query_Tag == 1005 ? firstPageIndex
								+ "" : pageIndex + "");
				jsonObject.put("UserType", "4");
				// IsRead "1" asks the server to count this as a view.
				jsonObject.put("IsRead", "1");// 访问此帖子 计为1次阅读次数
				jsonObject.put("PageSize", "10");//每页显示条数
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent without a signature, unlike the other requests in this class.
			String strResult = HttpUtils_2
					.doPost(
							"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,
									"QueryBBSReplyList2", jsonObject)
									.getNameValuePairWithoutSign());
			System.out.println("strResult======" + strResult);
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			main_head_progress.setVisibility(View.GONE);
			answer_listview.onRefreshComplete();
			answer_listview.onLoadMoreComplete();
			// The list may be cleared here before the response is parsed, so a failed request can
			// leave it empty.
			if (ConfigUtils.isClearData(Query_Tag)) {
				// 非加载更多
				mAList.clear();
			}
			try {
				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject data = jo.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					// Derived from the response's Floor string by ConfigUtils.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Floor"));

					// The server values replace those that came with the intent and drive the
					// header, toggles and admin menu.
					mQuestionDetail.setIsFavorite(data
							.getString("IsFavorite"));
					mQuestionDetail.setIsAdmin(data.getString("IsAdmin"));
					mQuestionDetail.setIsGood(data
							.getString("IsGood"));
					
					mQuestionDetail.setIsTop(data
							.getString("IsTop"));
					
					mQuestionDetail.setIsHot(data
							.getString("IsHot"));
					
					mQuestionDetail.setPraiseCount(data
							.getString("PraiseCount"));
					mQuestionDetail.setLocationName(data.getString("LocationName"));
					mQuestionDetail.setLocationCity(data.getString("LocationCity"));
					
					
					mQuestionDetail.setPraiseName(data.getString("PraiseName"));//点赞人列表
					mQuestionDetail.setFavoriteCount(data.getString("FavoriteCount"));
					mQuestionDetail.setCount(data.getString("Count"));
					mQuestionDetail.setIsRecommend(data.getString("IsRecommend"));
					mQuestionDetail.setIsPraise(data.getString("IsPraise"));
					mQuestionDetail.setForumName(data.getString("ForumName"));//版块名
					activity_title.setText("版块-"+mQuestionDetail.getForumName());					
					// 判断是否是第1条
					if (Query_Tag == 1005 ?firstPageIndex == 1:pageIndex == 1) {
						// Page 1's entry 0 is the post itself: it fills the author, time, content,
						// avatar and images, then the header is redrawn.
						JSONObject mJo = mArray.getJSONObject(0);
						mQuestionDetail.setNickName(mJo.getString("NickName"));
						mQuestionDetail.setUserName(mJo.getString("ReplyUserName"));
						mQuestionDetail.setAskTime(mJo.getString("AddTime"));
						mQuestionDetail.setContent(mJo.getString("Content"));
						mQuestionDetail.setImgUrl(mJo.getString("ReplyImgUrl"));
						mQuestionDetail.setReplyUserType(mJo.getString("ReplyUserType"));
						mQuestionDetail.setReplyUserId(mJo.getString("ReplyUserId"));
						mQuestionDetail.setReplyUserLevel(mJo.getString("ReplyUserLevel"));						
						mQuestionDetail.mList.clear();
						//加载附件
						mQuestionDetail.mList.addAll(JsonUtil.Json2List(mJo.getJSONArray("ImgList").toString(),ImageDetail.class));											
						refreshHeadViewData();							
					} 
					// Builds replies when the page has more than the post or is not page 1; e.g.
					// page 1 with 4 entries yields 3 replies, while page 1 with only the post
					// sends 1105 instead.
					if (mArray.length() > 1||(Query_Tag == 1005 ?firstPageIndex != 1:pageIndex != 1)) {
						List<BBSReplyDetail> mAnswerDetailList = new ArrayList<BBSReplyDetail>();
						for (int i = 0; i < mArray.length(); i++) {
							// 不加载第一条
							if (i == 0
									&& (Query_Tag == 1005 ?firstPageIndex
											== 1:pageIndex == 1)) {
								// Skips entry 0 only on page 1, where it is the post.
								continue;
							} else {
								JSONObject mJo = mArray.getJSONObject(i);
								BBSReplyDetail mAnswerDetail = new BBSReplyDetail();
								mAnswerDetail = JsonUtil.Json2T(mJo.toString(),BBSReplyDetail.class);
								mAnswerDetailList.add(mAnswerDetail);
							}
						}

						// 判断是否加载结束
						if (ConfigUtils.isLoadEnd(pageIndex, data.getString("Count"))) {							
							// ConfigUtils decides the end from pageIndex and the total Count.
							answer_listview.setIsLoadEnd(true);
						}else {
							answer_listview.setIsLoadEnd(false);
						}
						handler.sendEmptyMessage(1103);
						// 判断追加还是正常显示
						if (1005 == Query_Tag) {
							// Earlier pages are inserted at the front so they appear above the
							// current floors.
							mAList.addAll(0, mAnswerDetailList);
						} else {
							mAList.addAll(mAnswerDetailList);
						}
						qbadapter.notifyDataSetChanged();
						// After a 1004 jump the list returns to the top of the loaded page.
						if (Query_Tag == 1004) {
							answer_listview.setSelection(0);
						}
					}else {
						handler.sendEmptyMessage(1105);
					}
				} else if(StringUtil.isNoData(resultCode)) {//无数据
					// A no-data code marks the list as ended, so no further load-more fires.
					answer_listview.setIsLoadEnd(true);//显示暂无数据
					
				}else {
					ToastDialog.showToast(mBaseContext,jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the reply text and, where allowed, the uploaded image URLs to the target chosen by
	 * is_edit_sub_bbs, then resets the compose state.
	 */
	private class SubmitReplyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("QuestionId", mQuestionDetail.getQuestionId() + "");
				// The content is URL-encoded before being put into the JSON.
				jsonObject.put("Content",StringUtil.getStringURLEncoder(reply_edittext.getText().toString()));
				jsonObject.put("ReplyUserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("ReplyUserType", "4");
				// Mode 0 sends ParentId and FloorId "0"; mode 1 sends the floor's reply id for
				// both; mode 2 sends the sub-reply id as ParentId and the floor's id as FloorId.
				if (is_edit_sub_bbs==0) {
					jsonObject.put("ParentId", "0");
					jsonObject.put("FloorId", "0");
				}else if (is_edit_sub_bbs==1) {
					jsonObject.put("ParentId", mAList.get(mEditFloor).getReplyId());
					jsonObject.put("FloorId", mAList.get(mEditFloor).getReplyId());
				}else {
					//追加回复--限制不能上传图片
					jsonObject.put("ParentId", mAList.get(mEditFloor).SubReplyList.get(mEditSubIndex).getSubId());
					jsonObject.put("FloorId", mAList.get(mEditFloor).getReplyId());
				}

				// 回复带图片
				if (mImageDetailList.size() > 0&&is_edit_sub_bbs!=2) {
					// Images are attached only when some are pending and the target is not a
					// sub-reply; by now UploadMyImage has stored server URLs on each ImageDetail.
					jsonObject.put("ImgMinUrl", StringUtil
							.getImagesMinString(mImageDetailList));
					jsonObject.put("ImgUrl", StringUtil
							.getImagesString(mImageDetailList));
					jsonObject.put("ImgNum", mImageDetailList.size() +"");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2
					.doPost(
							"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,
									"AddBBSReply",
									jsonObject).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// Whatever the outcome, including a parse failure, the finally block scrolls to
				// the top and hides the keyboard.
				JSONObject jo = new JSONObject(result);
				Log.i("result", result);
				if (jo.getString("Code").equals("0")) {
					jo.getJSONObject("Data");

					  	returncode=RESULT_OK;
					    //有操作改变返回值
						 MyApplication.getInstance().setNeedRefresh(true);
						Toast.makeText(mBaseContext, "回复成功", Toast.LENGTH_LONG).show();
						// On success it reloads from page 1 and clears the photos, text, upload
						// index and target mode, so the next reply starts as a post reply.
						requestData(1201);
						// 清空图片数据
						if (mImageDetailList.size()>0) {
							mImageDetailList.clear();
						}
						reply_edittext.setText("");
						upLoadImageIndex = 0;
						is_edit_sub_bbs = 0;
						reply_edittext.setHint("回复评论");
						select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
						select_photo.setScaleType(ScaleType.FIT_XY);
						hideView();

				} else {
					ToastDialog.showToast(mBaseContext,jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// 回到列表顶部
				answer_listview.setSelection(0);
				// 收起软键盘
				ConfigUtils.hideKeyboard(mBaseContext);

			}
		}
	}
	/**
	 * 上传回复图片
	 */
	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		/**
		 * Uploads the image at upLoadImageIndex as compressed bytes with Type "6" and a file name
		 * built from the current time, then chains back to submitQuestion.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("FileBytes", ImageUtils.getByteByFileCompress(
						mBaseContext,
						mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
				jsonObject
						.put("Type", "6");
				jsonObject.put("FileName",System.currentTimeMillis() + ".jpg");
				jsonObject
						.put("UserId", ConfigUtils.getUserId(mBaseContext));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2
					.doPost(
							"https://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
							new DataForApi(mBaseContext,
									"UploadFile", jsonObject)
									.getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				// The server's full and thumbnail URLs are stored on the same ImageDetail, which
				// SubmitReplyTask later passes to StringUtil.
				if (resultCode.equals("0")) {
					JSONObject mData = jo.getJSONObject("Data");
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(
							mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(
							mData.getString("ImgUrlMin"));
					// Advancing the index before calling submitQuestion again is what moves the
					// chain on to the next image or to the reply.
					upLoadImageIndex = upLoadImageIndex + 1;
					// 继续调用 submitQuestion
					submitQuestion();
				} else {
					// On failure upLoadImageIndex is left unchanged, so the next send starts again
					// from the image that failed.
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext,jo.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				e.printStackTrace();
			}
		}
	}

}
