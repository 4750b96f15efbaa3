/*
 * Keeps a two-page pager and two buttons in step. A button click moves the pager. Each page
 * change, whether from a swipe or a click, disables the button of the current page. The activity
 * registers with AppManager in onCreate and unregisters in onDestroy.
 */
package com.norveno.cn.ui.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.config.AppManager;

/**
 * The orders tab: MemberHugongOrderFragment with "arg" "0" (category 6) and "1" (category 7) in a
 * pager, switched by two tab buttons. Kept in AppManager like a BaseActivity, so that logging out
 * closes it.
 */
public class MemberHugongOrderActivity extends FragmentActivity implements View.OnClickListener {
	private Button[] tabs = new Button[2];
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so AppManager never holds a destroyed screen.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.member_my_hogong);
		findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(getString(R.string.order_list));
		tabs[0] = (Button) findViewById(R.id.member_private_all_order_lin);
		tabs[1] = (Button) findViewById(R.id.member_private_no_pay_lin);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The page index becomes the "arg" string, "0" or "1"; FragmentPagerAdapter calls
				// this only for pages it does not already hold.
				Fragment fragment = new MemberHugongOrderFragment();
				Bundle args = new Bundle();
				args.putString("arg", position + "");
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// Two pages, one per button.
				return tabs.length;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}
		});
		// Sets up the first page by hand, because no page-selected callback comes for the starting
		// page.
		changeTab(0);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	private void changeTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// The disabled button marks the current page: for index 1, tabs[0] stays enabled and
			// tabs[1] is disabled.
			tabs[i].setEnabled(i != index);
		}
	}

	@Override
	public void onClick(View v) {
		// Any id other than the first button goes to page 1.
		viewpager.setCurrentItem(v.getId() == R.id.member_private_all_order_lin ? 0 : 1);
	}
}
