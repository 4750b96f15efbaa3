/*
 * ViewPager calls setPrimaryItem each time it settles on a page; the adapter hands the page view
 * to GalleryViewPager's mCurrentView and reports a position only when it differs from the last
 * one. Subclasses build the pages, and each page object is the view itself.
 */
package com.norveno.cn.widget.tool.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of image addresses. Tells its OnItemChangeListener when another page becomes
 * the current one and hands the page's TouchImageView to the GalleryViewPager, which asks it
 * before turning pages.
 */
public class BasePagerAdapter extends PagerAdapter {
	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * Starts at -1 so the first page shown is reported too.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mResources = resources == null ? new ArrayList<String>() : resources;
		this.mContext = context;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (container instanceof GalleryViewPager && object instanceof TouchImageView) {
			((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
		}
		// setPrimaryItem runs repeatedly for the same page, so the listener hears each change
		// once.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(mCurrentPosition);
		}
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches the page objects, which are the views added to the pager.
		return view == object;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public static interface OnItemChangeListener {
		public void onItemChange(int currentPosition);
	}
}
