/*
 * Backs a grid of photo thumbnails, optionally followed by one extra "add" cell. getCount adds one
 * slot when isShowAdd is set. getView draws that trailing slot as the add button and every other
 * slot from its ImageDetail's photo path, with a delete badge. Taps go to the ListClickListener as
 * a code plus the position: 1224 for the add cell, 1222 for a photo, 1223 for the delete badge.
 * The list is shared by reference with the caller.
 */
package com.norveno.cn.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norveno.cn.R;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;

import java.util.List;

/**
 * 添加图片适配器
 */
public class AddPhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Activity mContext;
	private List<ImageDetail> mList;
	private ListClickListener mListClickListener;
	/**
	 * When true the adapter reports one slot more than the list size, for the add cell.
	 */
	private boolean isShowAdd = false;
	private boolean first = true;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public AddPhotoAdapter(Activity context, List<ImageDetail> list,
			boolean isShowAdd, ListClickListener listClickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.isShowAdd = isShowAdd;
		mListClickListener = listClickListener;
	}

	@Override
	public int getCount() {
		// Example: three photos with isShowAdd give 4 slots, and position 3 is the add cell.
		return isShowAdd ? mList.size() + 1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ImageDetail.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated fresh rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.tel_add_photo_layout_for_bbs, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.delete_view = (ImageView) convertView
					.findViewById(R.id.delete_view);
			ViewGroup.LayoutParams mLp = holder.imageview.getLayoutParams();
			// Cell height is (screen width minus 65dp) / 4 in pixels, integer division: a 1080px
			// screen at density 3 gives (1080 - 195) / 4 = 221.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo
					.dipToPx(mContext, 65)) / 4;

			holder.imageview.setLayoutParams(mLp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position equals the list size only when isShowAdd adds the extra slot.
		if (position == mList.size() && isShowAdd) {
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are set on every bind, so a recycled view reports its current
					// position, not an old one.
					mListClickListener.execute(1224, position, 0, 0);
				}
			});
			holder.imageview
					.setBackgroundResource(R.drawable.activity_white_with_s_p_selector);
			ImageUtils.setImageFast("file://", holder.imageview,
					R.drawable.add);
			// Visibility is set in both branches because a recycled view may come from the other
			// kind of cell.
			holder.delete_view.setVisibility(View.GONE);
		} else {
			ImageUtils.setImageFast("file://"
					+ mList.get(position).getPhotoDir(), holder.imageview,
					R.drawable.banner);
			holder.imageview
					.setBackgroundResource(R.drawable.activity_white_with_c_s_p_n);
			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListClickListener.execute(1222, position, 0, 0);
				}
			});
			holder.delete_view.setVisibility(View.VISIBLE);
		}
		// The delete listener is attached to every cell, including the add cell where the badge is
		// hidden.
		holder.delete_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListClickListener.execute(1223, position, 0, 0);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageview;
		ImageView delete_view;
	}

}
