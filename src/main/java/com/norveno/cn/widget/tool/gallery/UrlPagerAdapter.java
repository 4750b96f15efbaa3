/*
 * Creates a fresh TouchImageView for each page, hands its URL and the no_photo drawable to
 * ImageUtils.setImageFast, and adds it to the pager filling the page; the returned view is the
 * page object that isViewFromObject compares.
 */
package com.norveno.cn.widget.tool.gallery;

import android.content.Context;
import android.view.ViewGroup;

import com.norveno.cn.R;
import com.norveno.cn.util.ImageUtils;

import java.util.List;

/**
 * Pager of image URLs, each page a zoomable TouchImageView loaded through ImageUtils (Universal
 * Image Loader).
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		TouchImageView iv = new TouchImageView(mContext);
		String url = mResources.get(position);
		ImageUtils.setImageFast(url, iv, R.drawable.no_photo);
		collection.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}
}
