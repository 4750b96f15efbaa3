/*
 * Shows a list of nurses, each with portrait, name, price, age, work age, native place, skill tags
 * and certificate thumbnails. When the index given to the constructor is non-zero, each row also
 * shows a rank badge. getView first binds or recycles the row's ViewHolder into the shared
 * viewHolder field, then fills the fields. It then calls addMark and addCertificateMark, which
 * rebuild the two FixGridLayouts through that field. The helpers therefore depend on getView
 * having assigned viewHolder for the same position just before.
 */
package com.norveno.cn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.AuthDetail;
import com.norveno.cn.bean.NurseDetail;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.FixGridLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LocalTopListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Set by getView for the row being bound and then read by addMark and addCertificateMark.
	 */
	private ViewHolder viewHolder = null;
	private List<NurseDetail> mList;
	/**
	 * Scratch array that each addMark call overwrites with the current record's split skills.
	 */
	private String[] markArray;

	/**
	 * Zero hides the rank badge. Any other value shows it.
	 */
	private int index = 0;

	public LocalTopListAdapter(Context context, List<NurseDetail> mList,
			int index) {
		this.mContext = context;
		this.mList = mList;
		this.index = index;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.locallist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_name = (TextView) convertView
					.findViewById(R.id.nurse_name);
			viewHolder.charge_num = (TextView) convertView
					.findViewById(R.id.charge_num);
			viewHolder.nurse_age = (TextView) convertView
					.findViewById(R.id.nurse_age);
			viewHolder.paiming_tv = (TextView) convertView
					.findViewById(R.id.paiming_tv);

			viewHolder.nurse_image = (ImageView) convertView
					.findViewById(R.id.nurse_image);
			viewHolder.paiming_layout = (LinearLayout) convertView
					.findViewById(R.id.paiming_layout);
			viewHolder.nurse_mark_layout = (FixGridLayout) convertView
					.findViewById(R.id.nurse_mark_layout);
			viewHolder.nurse_certificate_layout = (FixGridLayout) convertView
					.findViewById(R.id.nurse_certificate);
			viewHolder.nurse_workage = (TextView) convertView
					.findViewById(R.id.nurse_workage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// The portrait loads asynchronously with user_default as the placeholder and as the
		// empty-URL image, rounded corners of radius 20, and memory and disk caching. The options
		// object is rebuilt on every bind.
		ImageLoader.getInstance().displayImage(
				mList.get(position).getPortraitUrl(), viewHolder.nurse_image,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.user_default)
						.showImageForEmptyUri(R.drawable.user_default)
						.displayer(new RoundedBitmapDisplayer(20))
						.cacheInMemory().cacheOnDisc().build(), null);

		viewHolder.nurse_name.setText(mList.get(position).getNurseName()
				.toString());
		viewHolder.charge_num.setText(StringUtil.getPirce(mList.get(position)
				.getPrice()));
		viewHolder.nurse_age.setText(StringUtil.getAge(mList.get(position)
				.getAge()));
		viewHolder.nurse_workage
				.setText(StringUtil.getWorkAge(mList.get(position)
						.getWorkAge()) + "护龄");

		// This lookup runs on every bind rather than only at inflation, and its result overwrites
		// the holder field each time.
		viewHolder.nurse_address = (TextView) convertView
				.findViewById(R.id.nurse_address);
		viewHolder.nurse_address.setText(mList.get(position).getNativePlace());

		// Both helpers work through the viewHolder field, so they must run after it has been
		// assigned above.
		addMark(position);
		addCertificateMark(position);

		if (index == 0) {
			viewHolder.paiming_layout.setVisibility(View.GONE);
		} else {
			viewHolder.paiming_layout.setVisibility(View.VISIBLE);
			// The rank is the position plus one. Example: position 0 shows "1" on top_bg, 1 uses
			// top_two, 2 uses top_three, and 3 and later all use top_four.
			viewHolder.paiming_tv.setText((position + 1) + "");
			switch (position) {
			case 0:
				viewHolder.paiming_tv.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.top_bg));
				break;
			case 1:
				viewHolder.paiming_tv.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.top_two));
				break;
			case 2:
				viewHolder.paiming_tv.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.top_three));
				break;
			default:
				viewHolder.paiming_tv.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.top_four));
				break;
			}

		}

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void addMark(int position) {
		// The grid is cleared first, because a recycled view still holds the previous nurse's
		// tags.
		viewHolder.nurse_mark_layout.removeAllViews();
		// Skills are split on the full-width comma. Only the four names checked below produce a
		// tag, each with its own color, and any other entry is skipped.
		markArray = mList.get(position).getSkilled().split("，");// 擅长
		for (int i = 0; i < markArray.length; i++) {
			if (markArray[i].equals("医院陪护")) {
				viewHolder.nurse_mark_layout.addView(setColorText(mContext,
						"医院陪护", Color.parseColor("#3cc9b0")));
			} else if (markArray[i].equals("老人护理")) {
				viewHolder.nurse_mark_layout.addView(setColorText(mContext,
						"老人护理", Color.parseColor("#66ccee")));
			} else if (markArray[i].equals("母婴护理")) {
				viewHolder.nurse_mark_layout.addView(setColorText(mContext,
						"母婴护理", Color.parseColor("#fe8864")));
			} else if (markArray[i].equals("中医护理")) {
				viewHolder.nurse_mark_layout.addView(setColorText(mContext,
						"中医护理", Color.parseColor("#944385")));
			}

		}
	}

	/**
	 * Inflates one tag view and applies the same color to its text and to its container
	 * background.
	 */
	private View setColorText(Context context, String text, int color) {
		View mark_view = LayoutInflater.from(context).inflate(
				R.layout.mark_my_hugong, null);
		LinearLayout mark_lin = (LinearLayout) mark_view
				.findViewById(R.id.info_lin);
		TextView marktext_type = (TextView) mark_view
				.findViewById(R.id.list_hugong_mark);
		marktext_type.setText(text);
		marktext_type.setTextColor(color);
		mark_lin.setBackgroundColor(color);
		return mark_view;
	}

	private void addCertificateMark(int position) {
		// Cleared first so that a recycled row does not keep the previous nurse's certificates.
		viewHolder.nurse_certificate_layout.removeAllViews();
		List<AuthDetail> NurseAuthList = mList.get(position).getNurseAuthList();
		// Adds one inflated certificate view per AuthDetail. Its image is loaded from the trimmed
		// auth URL, with peihu_certificate passed as the resource argument. An empty list leaves
		// the grid empty.
		for (int i = 0; i < NurseAuthList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.certificate_my_hugong, null);
			ImageView certificate = (ImageView) view
					.findViewById(R.id.list_hugong_certificate);
			ImageUtils.setImageFast(NurseAuthList.get(i).getAuthUrl().toString()
					.trim(), certificate, R.drawable.peihu_certificate);
			viewHolder.nurse_certificate_layout.addView(view);
		}
	}

	/**
	 * Caches the child views of one locallist_item row and lives in that row's tag.
	 */
	private class ViewHolder {
		private TextView nurse_name, charge_num, nurse_age, nurse_address,
				nurse_workage, paiming_tv;
		private ImageView nurse_image;
		private LinearLayout paiming_layout;
		private FixGridLayout nurse_mark_layout, nurse_certificate_layout;
	}

}
