/*
 * Feeds a ViewPager a fixed list of prebuilt page views, adding each to the container when its
 * page is created and removing it when it is destroyed.
 */
package com.norveno.cn.bbs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the face panel: one prepared view (a grid of faces) per page.
 */
public class FacePageAdeapter extends PagerAdapter {
	private final List<View> mViews;

	public FacePageAdeapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// Skips addView when the view still has a parent, because adding a child that already has
		// one throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
