/*
 * Lists candidate addresses for choosing a position, one row per BBSAddressDetail in the public
 * list. Row 0 always shows the fixed label "不显示位置" instead of its item's name, and its colour
 * differs from the others. The address line is hidden when that item's address is empty. Each
 * row's select icon mirrors the item's isSelected flag. The list is public and read on every call,
 * so a caller can change the items and refresh.
 */
package com.norveno.cn.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSAddressDetail;

import java.util.List;

/**
 * 当前位置列表适配器
 */
public class BBSCurrentPositionListAdapter extends BaseAdapter {
	public List<BBSAddressDetail> bbsAddressDetails;
	private LayoutInflater mInflater;
	/**
	 * Overwritten in each getView call; it only describes the row being bound at that moment.
	 */
	private ViewHolder holder = null;
	private Activity mContext;

	public BBSCurrentPositionListAdapter(Activity context,
			List<BBSAddressDetail> bbsAddressDetails) {
		mInflater = LayoutInflater.from(context);
		this.bbsAddressDetails = bbsAddressDetails;
		mContext = context;
	}

	@Override
	public int getCount() {
		return this.bbsAddressDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bbsAddressDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.bbs_current_location_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.addr);
			holder.addrTv = (TextView) convertView
					.findViewById(R.id.addr_detail);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.select);
			holder.addrLay = (RelativeLayout) convertView
					.findViewById(R.id.addr_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row, row 0 included, still needs an item at its index, since the address and
		// selected state are read from it.
		BBSAddressDetail bbsAddressDetail = bbsAddressDetails.get(position);
		if (position == 0) {
			// Row 0 takes the title colour; other rows set the layout's colour back on a recycled view.
			holder.nameTv.setTextColor(mContext.getResources().getColor(
					R.color.activity_title));
			holder.nameTv.setText("不显示位置");
		} else {
			holder.nameTv.setTextColor(mContext.getResources().getColor(
					R.color.black_text));
			holder.nameTv.setText(bbsAddressDetail.getName());
		}
		// Only an exact empty string hides the address line; otherwise visibility is restored,
		// because a recycled row may have been hidden.
		if ("".equals(bbsAddressDetail.getAddr()))
			holder.addrTv.setVisibility(View.GONE);
		else {
			holder.addrTv.setVisibility(View.VISIBLE);
			holder.addrTv.setText(bbsAddressDetail.getAddr());
		}

		// setSelected switches the icon's selected state, which its drawable can show, and is set
		// both ways so recycled rows lose a stale tick.
		if (bbsAddressDetails.get(position).isSelected()) {
			holder.selectImg.setSelected(true);
		} else {
			holder.selectImg.setSelected(false);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView nameTv, addrTv;
		public ImageView selectImg;
		public RelativeLayout addrLay;
	}

}
