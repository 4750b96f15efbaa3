/*
 * Hosts one BBSMorePostFragment that lists either a user's topics or that user's replies, chosen
 * by the UserSign extra. onCreate fills the tab titles and binds the title bar, then initFragment
 * copies UserId and UserType from the Intent into the fragment arguments and adds the fragment to
 * ll_theme_reply. onResume and onPause forward to MobclickAgent for session tracking.
 * TabPageIndicatorAdapter builds the same fragment per page position, and its titles and page
 * count come from mTitleList.
 */
package com.norveno.cn.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Ta的回复（帖子）,Ta的话题（帖子）
 */
public class BBSMorePostActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView activity_back_btn;// 返回按钮
	private TextView activity_title_content;// 标题内容

	/**
	 * The order matters: index 0 is topics and index 1 is replies, matching the Position values
	 * "0" and "1" that the fragment maps to its two queries.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	private LinearLayout ll_theme_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.know_activity);

		// 添加两个Tab标题
		mTitleList.add("Ta的话题");
		mTitleList.add("Ta的回复");

		// 片段的容器
		ll_theme_reply = (LinearLayout) this.findViewById(R.id.ll_theme_reply);
		// The title view is looked up before initFragment, because initFragment writes the title
		// text into it.
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);

		initFragment();
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_back_btn.setOnClickListener(this);

	}

	/**
	 * 初始化片段，按UserSign显示话题或回复
	 */
	private void initFragment() {
		FragmentManager manger = getSupportFragmentManager();
		FragmentTransaction transaction = manger.beginTransaction();
			BBSMorePostFragment fragment = new BBSMorePostFragment();
			Bundle bundle = new Bundle();
			bundle.putString("UserId", getIntent().getStringExtra("UserId"));// （用户Id）
			bundle.putString("UserType", getIntent().getStringExtra("UserType"));// 用户类型
			// The Intent must carry a UserSign extra, since equals is called on it. "topic" sets
			// Position "0" and the title "<UserName>的话题"; any other value shows replies with
			// Position "1".
			if(getIntent().getExtras().getString("UserSign").equals("topic")){
				activity_title_content.setText(getIntent().getExtras().getString("UserName")+"的话题");
				bundle.putString("Position", "0");
			}else{
				activity_title_content.setText(getIntent().getExtras().getString("UserName")+"的回复");
				bundle.putString("Position", "1");
			}
			fragment.setArguments(bundle);
			// The fragment is added straight into the container, with no pager, and the
			// transaction is committed once.
			transaction.add(R.id.ll_theme_reply, fragment);
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair so that each visible period is
		// recorded as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

	/**
	 * Tab页适配器
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BBSMorePostFragment fragment = new BBSMorePostFragment();
			Bundle bundle = new Bundle();
			bundle.putString("UserId", getIntent().getStringExtra("UserId"));// （用户Id）
			bundle.putString("UserType", getIntent().getStringExtra("UserType"));// 用户类型
			// The page index becomes the Position argument, so page 0 lists topics and page 1
			// lists replies.
			bundle.putString("Position", position+"");
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.get(position);
		}

		@Override
		public int getCount() {
			return mTitleList.size();
		}

	}
}
