/*
 * Builds the forum home screen from one server query and routes taps to the forum's other screens.
 * requestData starts QueryForumTask, which posts the user id to the API, parses the reply into
 * BBSMainModel and hands it to showData, which fills four sections: my forums, recommended forums,
 * hot posts and latest posts. Loads start on resume, on pull-to-refresh and on return from child
 * screens, but resume and returns reload only while the application's need-refresh flag is set; a
 * successful load clears it. One click listener serves the page, its popup menu and, when logged
 * out, the my-forums section.
 */
package com.norveno.cn.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.QueryUnReadNumAsyncTask;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.BBSMainModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.bbs.pop.Huanyou_pop;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.norveno.cn.widget.CircularImage;
import com.norveno.cn.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSMainActivity extends BaseActivity {

	/**
	 * 广播Action 标志
	 */
	public static final String ACTION_NAME = "SENDBROADCAST";

	private Button btn_right;
	private TextView more_hot, more_latest, add_block_btn;
	private LinearLayout recomBlockLay, hotLay, latestLay, myBlockLay;
	private ProgressBar hotPrg, latestPrg, recoPrg, myPrg;
	private TextView hotNoDataTv, latestNoDataTv, recoNoDataTv, myNoDatatv,
			myCountTv;
	private PullToRefreshView refresh_view;

	/**
	 * Created on each btn_right tap. The popup item cases below call dismiss on it, so they depend
	 * on the popup having been shown first.
	 */
	private Huanyou_pop mHuanyou_pop;
	private List<ForumDetail> mForumDetailList = new ArrayList<ForumDetail>();
	/**
	 * Written by requestData before each load; onPostExecute shows the refresh-done toast only
	 * when it equals 1203.
	 */
	private int QUERY_TAG = 1201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_main_fragment);
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the application flag asks for it, so returning to this screen does not
		// always hit the network. The unread-count task runs on every resume regardless.
		if (MyApplication.getInstance().isNeedRefresh())
			requestData(1201);
		new QueryUnReadNumAsyncTask(this, handler, 2).execute(new String[0]);

	}

	/**
	 * Shared by the page views, by every popup item (it is passed to the Huanyou_pop constructor)
	 * and by myBlockLay while logged out, which is why one switch covers views from three sources.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// The button background is recomputed from the unread counters before a new popup
				// is built and anchored under the button.
				refreshRightButtonStatus();
				mHuanyou_pop = new Huanyou_pop(mBaseContext, clickEvent);
				mHuanyou_pop.showAsDropDown(btn_right, 0, 0);
				break;
			case R.id.search_lay:// 点击搜索框
				Intent search_intent = new Intent(mBaseContext,
						BBSListSearch.class);
				// Search starts across all forums with forum id "0", the same value gotoHotPost
				// and gotoLatestPost send.
				search_intent.putExtra("forumId", "0");
				startActivity(search_intent);
				break;
			case R.id.more_hot:
				gotoHotPost();
				break;
			case R.id.more_latest:
				gotoLatestPost();
				break;
			// Reachable only while logged out, because onPreExecute registers this listener on
			// myBlockLay then and removes it after login.
			case R.id.attention_lay:// 未登录时，点击我的关注板块跳转到登录页
				Intent login_intent = new Intent(mBaseContext,
						MemberLoginActivity.class);
				startActivity(login_intent);
				break;
			// Opens the add-forum screen with request code 1213, which onActivityResult answers by
			// reloading if the refresh flag was set. With no network only a toast appears.
			case R.id.add_block_btn:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent huanyou_tag_intent = new Intent(mBaseContext,
							BBSMainAddForum.class);
					Bundle bundle = new Bundle();
					bundle.putString("canEdit", "true");
					bundle.putString("Class", "BBSMainActivity");
					huanyou_tag_intent.putExtras(bundle);
					startActivityForResult(huanyou_tag_intent, 1213);
				} else {
					ToastDialog.showToast(mBaseContext, "网络连接失败,请检查网络");
				}
				break;
			// Same launch as add_block_btn but started from the popup, so the popup is also
			// dismissed, even when the network check fails.
			case R.id.add_tag:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent huanyou_tag_intent = new Intent(mBaseContext,
							BBSMainAddForum.class);
					Bundle bundle = new Bundle();
					bundle.putString("canEdit", "true");
					bundle.putString("Class", "BBSMainActivity");
					huanyou_tag_intent.putExtras(bundle);
					startActivityForResult(huanyou_tag_intent, 1213);
				} else {
					ToastDialog.showToast(mBaseContext, "网络连接失败,请检查网络");
				}

				mHuanyou_pop.dismiss();
				break;

			case R.id.rl_my_question:
			case R.id.my_question:
				Intent mquestion = new Intent(mBaseContext,
						BBSMainMyQuestion.class);

				BBSAttentionDetail mBBSAttentionDetail = new BBSAttentionDetail();
				mBBSAttentionDetail.setUserId(ConfigUtils
						.getUserId(mBaseContext));
				// User type "4" is the same value the forum query sends in doInBackground.
				mBBSAttentionDetail.setUserType("4");

				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", true);
				bundle.putSerializable("mHuanYouDetail", mBBSAttentionDetail);

				mquestion.putExtras(bundle);
				startActivity(mquestion);

				mHuanyou_pop.dismiss();
				break;

			case R.id.my_reply:
			case R.id.rl_my_reply:
				Intent my_reply = new Intent(mBaseContext,
						BBSMainMyReply.class);
				startActivity(my_reply);
				mHuanyou_pop.dismiss();
				break;
			case R.id.my_shoucang:
			case R.id.rl_my_shoucang:
				Intent my_shoucang = new Intent(mBaseContext,
						BBSMainMyShoucang.class);
				startActivity(my_shoucang);
				mHuanyou_pop.dismiss();
				break;
			case R.id.my_focus:
			case R.id.rl_my_focus:
				Intent my_focus = new Intent(mBaseContext,
						BBSFansAndAttendListActivity.class);

				// The follow list receives the current user's id and "isQueryFans" set to "0".
				HuanYouDetail mHuanYouDetail = new HuanYouDetail();
				mHuanYouDetail.setUserId(ConfigUtils.getUserId(mBaseContext));
				mHuanYouDetail.setUserType("4");
				my_focus.putExtra("HuanYouDetail", mHuanYouDetail);
				my_focus.putExtra("isQueryFans", "0");
				startActivity(my_focus);
				mHuanyou_pop.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void initLayout() {

		btn_right = (Button) findViewById(R.id.btn_right);
		findViewById(R.id.search_lay).setOnClickListener(clickEvent);

		hotNoDataTv = (TextView) findViewById(R.id.hot_no_data);
		latestNoDataTv = (TextView) findViewById(R.id.latest_no_data);
		myNoDatatv = (TextView) findViewById(R.id.attention_no_data);
		recoNoDataTv = (TextView) findViewById(R.id.no_attention_no_data);

		refresh_view = (PullToRefreshView) findViewById(R.id.refresh_view);
		more_hot = (TextView) findViewById(R.id.more_hot);
		hotPrg = (ProgressBar) findViewById(R.id.hot_prg);
		latestPrg = (ProgressBar) findViewById(R.id.latest_prg);
		myPrg = (ProgressBar) findViewById(R.id.attention_prg);
		recoPrg = (ProgressBar) findViewById(R.id.no_attention_prg);
		myCountTv = (TextView) findViewById(R.id.attention_count);

		more_latest = (TextView) findViewById(R.id.more_latest);
		add_block_btn = (TextView) findViewById(R.id.add_block_btn);
		recomBlockLay = (LinearLayout) findViewById(R.id.no_attention_lay);
		hotLay = (LinearLayout) findViewById(R.id.hot_post_lay);
		latestLay = (LinearLayout) findViewById(R.id.latest_post_lay);
		myBlockLay = (LinearLayout) findViewById(R.id.attention_lay);
		btn_right.setOnClickListener(clickEvent);
		more_hot.setOnClickListener(clickEvent);
		more_latest.setOnClickListener(clickEvent);
		add_block_btn.setOnClickListener(clickEvent);

		// Pull-to-refresh always reloads with tag 1201 and also recomputes the right button image
		// from the current unread counters.
		refresh_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					public void onHeaderRefresh(PullToRefreshView view) {
						requestData(1201);
						refreshRightButtonStatus();
					}
				});

	}

	/**
	 * Chooses the plain image only when all three unread counters are zero or below; any positive
	 * counter selects the other one. Example: IM 0, favorites 0, followed 3 gives
	 * huanyou_write_question_btn_seletor.
	 */
	protected void refreshRightButtonStatus() {
		if (MyApplication.getInstance().getUnReadImNum() <= 0
				&& MyApplication.getInstance().getUnreadFavoriteNum() <= 0
				&& MyApplication.getInstance().getUnreadAttendNum() <= 0) {// 未关注内容、收藏问题、未读私信都没有时
			btn_right.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.huanyou_write_question_btn_seletor2));
		} else {
			btn_right.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.huanyou_write_question_btn_seletor));
		}
	}

	/**
	 * Offline, it must end the pull-to-refresh header itself, since no task will run
	 * onPostExecute; QUERY_TAG keeps its previous value in that case.
	 */
	private void requestData(final int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			refresh_view.onHeaderRefreshComplete();
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			return;
		}

		this.QUERY_TAG = queryTag;
		new QueryForumTask().execute(new String[0]);
	}

	/**
	 * 1101 and 1105 both mark the hot (0), latest (1) and recommended (3) sections empty, and my
	 * forums (2) only when logged in, so the logged-out login prompt stays. 1101 also toasts when
	 * offline; 1990 refreshes the right button.
	 */
	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		switch (msg.what) {
		case 1101:
			if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.network_error));
			}
			showNoData(0, true);
			showNoData(1, true);
			showNoData(3, true);
			if (!ConfigUtils.getUserId(mBaseContext).equals("")) {
				showNoData(2, true);
			}
			break;

		case 1105:

			showNoData(0, true);
			showNoData(1, true);
			showNoData(3, true);
			if (!ConfigUtils.getUserId(mBaseContext).equals("")) {
				showNoData(2, true);
			}
			break;
		case 1990:
			refreshRightButtonStatus();
			break;
		}
	}

	/**
	 * 跳转到查看更多热帖页
	 */
	private void gotoHotPost() {
		Intent intent = new Intent(mBaseContext, HotBBSActivity.class);
		intent.putExtra("ForumId", "0");
		intent.putExtra("Type", "3");
		startActivity(intent);
	}

	/**
	 * 跳转到查看更多最新页
	 */
	private void gotoLatestPost() {
		Intent intent = new Intent(mBaseContext, HotBBSActivity.class);
		intent.putExtra("ForumId", "0");
		intent.putExtra("Type", "1");
		startActivity(intent);
	}

	/**
	 * 显示数据
	 * 
	 * @param mResult
	 */
	private void showData(BBSMainModel mResult) {
		// Called only after the response code is "0"; the count shown in brackets is the size of
		// the followed-forum list, e.g. three forums gives "( 3 )".
		int myCount = mResult.getData().getAttentionedForum().size();
		myCountTv.setText("( " + myCount + " )");

		showMyBlock(mResult.getData().getAttentionedForum());
		showRecoBlock(mResult.getData().getRecommendForum());
		showHot(mResult.getData().getHotPost());
		showLatest(mResult.getData().getLatestPost());
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return
	 */
	private boolean isLogined() {
		// An empty stored user id means logged out; the same test appears inline in several other
		// methods.
		return !ConfigUtils.getUserId(mBaseContext).equals("");
	}

	/**
	 * 显示或隐藏进度条
	 * 
	 * @param type
	 */
	private void showProgressbar(int type, boolean show) {
		// Section indices are 0 hot, 1 latest, 2 my forums, 3 recommended; other values do
		// nothing. The no-data TextView doubles as the loading label. Hiding clears its text but
		// leaves it visible; showNoData(type, false) is what hides it.
		if (show) {
			switch (type) {
			case 0:
				hotPrg.setVisibility(View.VISIBLE);
				hotNoDataTv.setVisibility(View.VISIBLE);
				hotNoDataTv.setText("正在加载...");
				break;
			case 1:
				latestPrg.setVisibility(View.VISIBLE);
				latestNoDataTv.setVisibility(View.VISIBLE);
				latestNoDataTv.setText("正在加载...");
				break;
			case 2:
				myPrg.setVisibility(View.VISIBLE);
				myNoDatatv.setVisibility(View.VISIBLE);
				myNoDatatv.setText("正在加载...");
				break;
			case 3:
				recoPrg.setVisibility(View.VISIBLE);
				recoNoDataTv.setVisibility(View.VISIBLE);
				recoNoDataTv.setText("正在加载...");
				break;
			}
		} else {
			switch (type) {
			case 0:
				hotPrg.setVisibility(View.GONE);
				hotNoDataTv.setText("");
				break;
			case 1:
				latestPrg.setVisibility(View.GONE);
				latestNoDataTv.setText("");
				break;
			case 2:
				myPrg.setVisibility(View.GONE);
				myNoDatatv.setText("");
				break;
			case 3:
				recoPrg.setVisibility(View.GONE);
				recoNoDataTv.setText("");
				break;
			}
		}
	}

	/**
	 * 显示无数据信息
	 * 
	 * @param type
	 * @param show
	 */
	private void showNoData(int type, boolean show) {
		// Uses the same section indices as showProgressbar; only section 2 has its own empty
		// message, and hiding only changes visibility, not text.
		if (show) {
			switch (type) {
			case 0:
				hotNoDataTv.setVisibility(View.VISIBLE);
				hotNoDataTv.setText("没有相关内容");
				break;
			case 1:
				latestNoDataTv.setVisibility(View.VISIBLE);
				latestNoDataTv.setText("没有相关内容");
				break;
			case 2:
				myNoDatatv.setVisibility(View.VISIBLE);
				myNoDatatv.setText("你还没有任何关注哦");
				break;
			case 3:
				recoNoDataTv.setVisibility(View.VISIBLE);
				recoNoDataTv.setText("没有相关内容");
				break;
			}
		} else {
			switch (type) {
			case 0:
				hotNoDataTv.setVisibility(View.GONE);
				break;
			case 1:
				latestNoDataTv.setVisibility(View.GONE);
				break;
			case 2:
				myNoDatatv.setVisibility(View.GONE);
				break;
			case 3:
				recoNoDataTv.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 显示我的板块
	 * 
	 * @param list
	 */
	private void showMyBlock(List<ForumDetail> list) {
		// Keeps the first two children and removes every row added after them by an earlier load,
		// from the end so the remaining indices do not shift.
		int count = myBlockLay.getChildCount();
		if (count > 2) {
			for (int i = count - 1; i > 1; i--) {
				myBlockLay.removeViewAt(i);
			}
		}

		// Clearing runs before this logged-out return so rows from an earlier logged-in load
		// disappear; the login prompt itself is set in onPreExecute.
		if (ConfigUtils.getUserId(mBaseContext).equals(""))
			return;

		try {
			if (list == null || list.size() < 1) {
				showNoData(2, true);
				return;
			}
			showNoData(2, false);
			int size = list.size();// 板块数量
			int row;// 排几行
			// Two forums per row, so rows is size divided by two rounded up: 4 forums give 2 rows,
			// 5 give 3.
			if (size % 2 == 0) {
				row = size / 2;
			} else {
				row = size / 2 + 1;
			}

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.topMargin = (int) DeviceInfo.typedValueApplyDimension(
					mBaseContext, 1.5f);

			for (int i = 0; i < row; i++) {
				LinearLayout itemLay = new LinearLayout(mBaseContext);
				itemLay.setLayoutParams(itemParams);
				itemLay.setGravity(Gravity.CENTER_VERTICAL);
				for (int j = 0; j < 2; j++) {// 每行两个item
					// Stops filling a row once the index passes the list end. With 5 forums, row i
					// = 2, j = 1 checks 2*2+1+1 = 6 > 5, so the last row holds one forum.
					if (i * 2 + j + 1 > size) {// 没有更多item
						break;
					}

					final ForumDetail block = list.get(i * 2 + j);
					// Marks the forum as followed before it is attached to the click handler that
					// passes it to BBSListActivity.
					block.setIsMyForum("1");
					addMyItem(itemLay, block);
				}
				myBlockLay.addView(itemLay);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 显示大家推荐的板块
	 * 
	 * @param list
	 */
	private void showRecoBlock(List<ForumDetail> list) {
		// Any exception ends drawing and keeps the rows added before it.
		try {
			int count = recomBlockLay.getChildCount();
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					recomBlockLay.removeViewAt(i);
				}
			}
			if (list == null || list.size() < 1) {
				showNoData(3, true);
				return;
			}
			showNoData(3, false);
			int size = list.size();// 板块数量
			int row;// 排几行
			if (size % 2 == 0) {
				row = size / 2;
			} else {
				row = size / 2 + 1;
			}

			// Recommended rows get a fixed 80 dp height, unlike my-forum rows, which wrap their
			// content.
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) DeviceInfo.typedValueApplyDimension(mBaseContext,
							80f));
			itemParams.topMargin = (int) DeviceInfo.typedValueApplyDimension(
					mBaseContext, 1.5f);

			LinearLayout itemLay;
			for (int i = 0; i < row; i++) {
				itemLay = new LinearLayout(mBaseContext);
				itemLay.setLayoutParams(itemParams);
				itemLay.setGravity(Gravity.CENTER_VERTICAL);
				for (int j = 0; j < 2; j++) {// 每行两个item
					if (i * 2 + j + 1 > size) {// 没有更多item
						break;
					}

					final ForumDetail block = list.get(i * 2 + j);
					// Marks the forum as not followed; the same object is later sent to
					// BBSListActivity.
					block.setIsMyForum("0");
					addRecomItem(itemLay, block);
				}
				recomBlockLay.addView(itemLay);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加大家推荐的板块
	 * 
	 * @param lay
	 * @param block
	 */
	private void addRecomItem(LinearLayout lay, final ForumDetail block) {
		LayoutInflater inflater = LayoutInflater.from(mBaseContext);
		View view = inflater.inflate(R.layout.bbs_main_recom_list_item, null);
		// Width 0 with weight 1 makes the two items of a row split its width equally; a single
		// item in the last row of an odd list takes the full width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = (int) DeviceInfo.typedValueApplyDimension(
				mBaseContext, 1f);
		params.rightMargin = (int) DeviceInfo.typedValueApplyDimension(
				mBaseContext, 1f);
		view.setLayoutParams(params);

		CircularImage blockHeadImg = (CircularImage) view
				.findViewById(R.id.block_img);
		TextView blockNameTv = (TextView) view.findViewById(R.id.block_name);// 板块昵称
		TextView blockCountTv = (TextView) view.findViewById(R.id.block_count);// 板块关注数

		blockNameTv.setText(block.getForumName());
		// An empty follow count is shown as "0", e.g. "0人  关注".
		blockCountTv.setText((("".equals(block.getAttentCount()) ? "0" : block
				.getAttentCount())) + "人" + "  关注");

		ImageUtils.setImageFast(block.getForumUrl(), blockHeadImg,
				R.drawable.focus_default);

		// Opens the forum list with request code 1214, whose result triggers a reload only when
		// the refresh flag is set.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent intent = new Intent(mBaseContext,
							BBSListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mForumDetail", block);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1214);
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}
			}
		});
		lay.addView(view);
	}

	/**
	 * 显示热帖
	 * 
	 * @param list
	 */
	private void showHot(List<BBSQuestionDetail> list) {
		// Removal and empty handling match showRecoBlock; posts are added one per row with no
		// pairing.
		try {
			int count = hotLay.getChildCount();
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					hotLay.removeViewAt(i);
				}
			}
			if (list == null || list.size() < 1) {
				showNoData(0, true);
				return;
			}
			showNoData(0, false);
			int size = list.size();
				for (int i = 0; i < size; i++) {
					BBSQuestionDetail post = list.get(i);
					if (i == size - 1) {
						addPostItem(hotLay, post, false);
					} else {
						addPostItem(hotLay, post, true);
					}
				}
		} catch (Exception e) {
		}

	}

	/**
	 * 添加帖子item，showLine 是否显示线条
	 * 
	 * @param lay
	 * @param post
	 */
	private void addPostItem(LinearLayout lay, final BBSQuestionDetail post,
			boolean showLine) {
		LayoutInflater inflater = LayoutInflater.from(mBaseContext);
		View view = inflater.inflate(R.layout.bbs_main_post_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = (int) DeviceInfo.typedValueApplyDimension(
				mBaseContext, 1.5f);
		view.setLayoutParams(params);

		ImageView headImg = (ImageView) view.findViewById(R.id.post_head);
		TextView nameTv = (TextView) view.findViewById(R.id.post_name);
		TextView contentTv = (TextView) view.findViewById(R.id.post_content);
		TextView timeTv = (TextView) view.findViewById(R.id.post_time);
		TextView countTv = (TextView) view.findViewById(R.id.post_count);

		// Display name falls back from nickname to user name to user id.
		if (!post.getNickName().equals(""))
			nameTv.setText(post.getNickName());
		else if (!post.getUserName().equals(""))
			nameTv.setText(post.getUserName());
		else
			nameTv.setText(post.getUserId());

		// 先把内容替换了
		if (post.getContent().contains("http://www.")
				|| post.getContent().contains("https://www.")) {// 不用替换
			contentTv.setText(XMPPHelper.convertNormalStringToSpannableString(
					mBaseContext, post.getContent(), true));
		} else {

			contentTv.setText(XMPPHelper.convertNormalStringToSpannableString(
					mBaseContext, post.getContent().replace("www.", " www."),
					true));
		}

		// The reply count is shown as the string from the post, not as a number.
		timeTv.setText(TimeUtil.getTimeFormat(post.getUpdateTime()));
		countTv.setText(post.getReplyNum());
		ImageUtils.setImageFastRound(post.getImgUrl(), headImg,
				R.drawable.user_default);

		// Tapping the avatar opens that poster's profile with their id and type, without a network
		// check, unlike the row tap below.
		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuanYouDetail mHuanYouDetail = new HuanYouDetail();
				mHuanYouDetail.setUserId(post.getUserId());
				mHuanYouDetail.setUserType(post.getUserType());
				Bundle bundle = new Bundle();
				bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);

				Intent go_to_userinfo = new Intent(mBaseContext,
						HuanYouInfoActivity.class);
				go_to_userinfo.putExtras(bundle);
				startActivity(go_to_userinfo);

			}
		});

		// Opens the post detail with request code 1109, answered in onActivityResult by a
		// conditional reload.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent intent = new Intent(mBaseContext,
							BBSDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mQuestionDetail", post);

					bundle.putString("isFromTuiSong", "false");// 是否从推送过来的，true：是，false：否
					intent.putExtras(bundle);
					startActivityForResult(intent, 1109);
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}
			}
		});
		lay.addView(view);
	}

	/**
	 * 显示最新贴子
	 * 
	 * @param list
	 */
	private void showLatest(List<BBSQuestionDetail> list) {
		// Same clear, empty and fill steps as showHot, applied to the latest-posts section.
		try {
			int count = latestLay.getChildCount();
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					latestLay.removeViewAt(i);
				}
			}
			if (list == null || list.size() < 1) {
				showNoData(1, true);
				return;
			}
			showNoData(1, false);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				BBSQuestionDetail post = list.get(i);
				if (i == size - 1) {
					addPostItem(latestLay, post, false);
				} else {
					addPostItem(latestLay, post, true);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 添加我的板块
	 * 
	 * @param lay
	 * @param block
	 */
	private void addMyItem(LinearLayout lay, final ForumDetail block) {
		// Built like addRecomItem but uses the my-forum item layout and shows no follow count.
		LayoutInflater inflater = LayoutInflater.from(mBaseContext);
		View view = inflater.inflate(R.layout.bbs_main_my_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = (int) DeviceInfo.typedValueApplyDimension(
				mBaseContext, 1f);
		params.rightMargin = (int) DeviceInfo.typedValueApplyDimension(
				mBaseContext, 1f);
		view.setLayoutParams(params);

		CircularImage blockHeadImg = (CircularImage) view
				.findViewById(R.id.block_head);
		TextView blockNameTv = (TextView) view.findViewById(R.id.block_name);// 板块昵称

		blockNameTv.setText(block.getForumName());

		ImageUtils.setImageFast(block.getForumUrl(), blockHeadImg,
				R.drawable.focus_default);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent intent = new Intent(mBaseContext,
							BBSListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mForumDetail", block);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1214);
				} else {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.network_error));
				}
			}
		});
		lay.addView(view);
	}

	// ************************************回调处理*********************************************

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// All three request codes do the same thing: reload only if a child screen left the
		// need-refresh flag set; resultCode and data are not read.
		switch (requestCode) {
		case 1109:
			if (MyApplication.getInstance().isNeedRefresh())
				requestData(1201);
			break;
		case 1213:
			if (MyApplication.getInstance().isNeedRefresh())
				requestData(1201);
			break;

		case 1214:
			if (MyApplication.getInstance().isNeedRefresh())
				requestData(1201);
			break;
		default:
			break;
		}

	}

	// *******************************************************************************************

	@Override
	protected void onPause() {
		super.onPause();

		// Reports the pause to the Umeng analytics SDK.
		MobclickAgent.onPause(this);
		return;
	}

	/**
	 * ************************************异步访问网络*************************** ******
	 */
	private class QueryForumTask extends AsyncTask<String, Integer, String> {
		/**
		 * Logged out, section 2 shows "立即登录" and becomes a tap target for the login screen. Logged
		 * in, that listener is removed and a spinner shows. The other three sections always show
		 * their spinners.
		 */
		protected void onPreExecute() {
			super.onPreExecute();

			if (ConfigUtils.getUserId(mBaseContext).equals("")) {
				showNoData(2, true);
				myNoDatatv.setText("立即登录");
				myBlockLay.setOnClickListener(clickEvent);
			} else {
				myBlockLay.setOnClickListener(null);
				showProgressbar(2, true);
			}
			showProgressbar(0, true);
			showProgressbar(1, true);
			showProgressbar(3, true);
		}

		// 在后台执行具体的下载逻辑
		protected String doInBackground(String... params) {
			// A JSONException is only printed, so the request still goes out with whatever fields
			// were set.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("UserType", "4");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Posts the method name "QueryForumListNew" with the JSON body to the API; the raw
			// response string, possibly null, goes to onPostExecute.
			return HttpUtils_2.doPost(
					"https://api.service.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryForumListNew",
							jsonObject).getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// The pull header is ended first so it closes on success, failure and parse errors
			// alike.
			refresh_view.onHeaderRefreshComplete();
			if (QUERY_TAG == 1203) {
				ToastDialog.showToast(mBaseContext,
						getString(R.string.refresh_done));
			}
			showProgressbar(0, false);
			showProgressbar(1, false);
			showProgressbar(3, false);
			// Section 2's spinner is cleared only when logged in; clearing it when logged out
			// would blank the "立即登录" prompt set in onPreExecute.
			if (isLogined()) {
				showProgressbar(2, false);
			}
			try {
				BBSMainModel mResult = JsonUtil.Json2T(result,
						BBSMainModel.class);
				// Code "0" draws the page and clears the refresh flag; a no-data code posts 1105;
				// any other code shows the server message. The flag stays set on every failure, so
				// the next resume or child-screen return retries.
				if (mResult.getCode().equals("0")) {
					showData(mResult);
					MyApplication.getInstance().setNeedRefresh(false);
				} else if (StringUtil.isNoData(mResult.getCode())) {
					handler.sendEmptyMessage(1105);
				} else {
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			} catch (Exception e) {
				// Parse failures or a null result show empty sections only while a refresh is
				// still pending.
				if (MyApplication.getInstance().isNeedRefresh())
					handler.sendEmptyMessage(1105);
			}
		}

	}

	/**
	 * Time of the last back press that showed the exit hint; its starting value of 0 means the
	 * first press always shows the hint.
	 */
	private long firstClickTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Two back presses within 2000 ms finish the activity. Example: a press at t, then at
		// t+1500, finishes; at t+2500 it toasts again and restarts the window. Back is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secClickTime = System.currentTimeMillis();

			if (secClickTime - firstClickTime <= 2000) {
				finish();

			} else {
				firstClickTime = System.currentTimeMillis();
				ToastDialog.showToast(mBaseContext,
						getString(R.string.one_more_exit_app));
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
