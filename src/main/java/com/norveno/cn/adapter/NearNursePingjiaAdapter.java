/*
 * Shows evaluation entries, one per list item. Each row has the evaluation text, a rating bar, the
 * user's name and a formatted evaluation time. The four child views are found once per inflated
 * row and cached in a ViewHolder kept as the view's tag. getCount and getItem read the same list
 * that getView binds from.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.PingJiaDetail;
import com.norveno.cn.config.ConfigUtils;

import java.util.List;

public class NearNursePingjiaAdapter extends BaseAdapter {

	private Context context;
	private List<PingJiaDetail> mList;
	/**
	 * This field is overwritten on each getView call and only refers to the row being bound at
	 * that moment.
	 */
	private ViewHolder viewHolder = null;

	public NearNursePingjiaAdapter(Context context,List<PingJiaDetail> list) {
		this.context = context;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// With a single row layout, any non-null recycled view can be reused as it is.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.near_nurse_detail_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_ratingBar = (RatingBar)convertView.findViewById(R.id.nurse_ratingBar);
			viewHolder.pingjia_text = (TextView)convertView.findViewById(R.id.pingjia_text);
			viewHolder.user_name = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.user_pingjia_time = (TextView)convertView.findViewById(R.id.user_pingjia_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.pingjia_text.setText(mList.get(position).getUserEvaluateContent());
		// The grade string is parsed with Float.valueOf; for example "4.5" fills four and a half
		// stars. Non-numeric text throws NumberFormatException.
		viewHolder.nurse_ratingBar.setRating(Float.valueOf(mList.get(position).getUserEvaluateGrade()));
		viewHolder.user_name.setText(mList.get(position).getUserName());
		viewHolder.user_pingjia_time.setText(ConfigUtils.getDateFromtimeWithOutSS(mList.get(position).getUserEvaluateTime()));
		return convertView;
	}
	private class ViewHolder {
		private TextView pingjia_text;
		private TextView user_name;
		private TextView user_pingjia_time;
		private RatingBar nurse_ratingBar;
	}
}
