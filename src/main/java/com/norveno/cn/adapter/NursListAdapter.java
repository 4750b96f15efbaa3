/*
 * Lists nearby orders, one row per NearOrderBean. Each row shows the nurse type, the order and
 * start times formatted by ConfigUtils, a service length in days, a distance string, and the
 * patient's sex and age. getCount returns exactly the list size, so every position has a bean.
 * Child views are cached in a ViewHolder kept as the view's tag, and every field is rewritten on
 * each bind so recycled rows show no stale data.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.NearOrderBean;
import com.norveno.cn.config.ConfigUtils;

import java.util.List;

public class NursListAdapter extends BaseAdapter {

	private Context context;
	private List<NearOrderBean> mList;
	private ViewHolder viewHolder = null;
	public boolean isEnd = true;

	public NursListAdapter(Context context,List<NearOrderBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {

		int count = mList.size();
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {

			// Only one row layout is used, so any non-null recycled view already holds a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nuring_item, null);
				viewHolder = new ViewHolder();
				viewHolder.nurtype = (TextView) convertView.findViewById(R.id.customname);
				viewHolder.nurtime = (TextView) convertView.findViewById(R.id.duration);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				viewHolder.sexview = (TextView) convertView.findViewById(R.id.order_sex);
				viewHolder.creattime_view = (TextView) convertView.findViewById(R.id.creattime_view);
				viewHolder.starttime = (TextView) convertView.findViewById(R.id.starttime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.nurtype.setText(mList.get(position).getNurseType());
			viewHolder.creattime_view.setText("下单时间："+ConfigUtils.getDateFromtimeNoYearTime(mList.get(position).getCreateTime()));
			viewHolder.starttime.setText("开始时间："+ConfigUtils.getDateFromtimeNoTime(mList.get(position).getStartTime()));
			// The service time is shown as a count of days; for example 7 gives "陪护时长：7天".
			viewHolder.nurtime.setText("陪护时长："+mList.get(position).getServiceTime()+"天");
			viewHolder.distance.setText(ConfigUtils.getStringDistance(mList.get(position).getDistance()));
			// The patient gender is parsed with Integer.parseInt before ConfigUtils.getSex maps
			// it. It must be a numeric string, because an empty value throws
			// NumberFormatException.
			viewHolder.sexview.setText("被陪护人:"+ConfigUtils.getSex(Integer.parseInt(mList.get(position).getPatientGender()))+","+mList.get(position).getAge()+"岁");

		return convertView;
	}

	private class ViewHolder {
		private TextView distance;
		private TextView nurtype;
		private TextView nurtime;
		private TextView sexview;
		private TextView creattime_view;
		private TextView starttime;
	}
}
