/*
 * Builds the rows of the order list. Each row's title comes from the cached nurse-type table,
 * matched by the order's nurse-type id and joined with the package name when there is one. The row
 * also shows the total price, a state label and colour chosen by setOrderState, an icon chosen by
 * setPeihuImage, and the start time formatted by TimeUtil. Child views are cached in a ViewHolder
 * kept as the view's tag. The title is cleared before the lookup, so a recycled row never keeps an
 * older title.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.OrderInforDetail;
import com.norveno.cn.config.CachePreference;
import com.norveno.cn.util.TimeUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	private Context mContext;
	private ViewHolder viewHolder = null;
	private List<OrderInforDetail> mList;
	
	public OrderListAdapter(Context context ,List<OrderInforDetail> list){
		mContext = context;
		mList = list;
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
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_item, null);
			viewHolder = new ViewHolder();
			viewHolder.order_item = (TextView)convertView.findViewById(R.id.order_item);
			viewHolder.order_state = (TextView)convertView.findViewById(R.id.order_state);
			viewHolder.order_time = (TextView)convertView.findViewById(R.id.order_time);
			viewHolder.order_price = (TextView)convertView.findViewById(R.id.order_price);
			viewHolder.peihu_image = (ImageView)convertView.findViewById(R.id.peihu_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The nurse-type table is read from the cache on every step of this loop for every row.
		// The matching entry's name is shown, with "-" and the package name when one is set; with
		// no match the row shows no name.
		viewHolder.order_item.setText("");
		// The loop keeps scanning after a match. If several table entries share the id, the title
		// from the last one stays.
		for(int i=0;i<CachePreference.getNurseTypeInfo(mContext).size();i++){
		/** 护理类型获取名称*/
		if(mList.get(position).getNurseType().equals(CachePreference.getNurseTypeInfo(mContext).get(i).getItemId())){
			// The package name must be non-null. For example, item name "A" with package "B" shows
			// "A-B", while an empty package shows just "A".
			if(!mList.get(position).getPackageName().equals("")){
				viewHolder.order_item.setText(CachePreference.getNurseTypeInfo(mContext).get(i).getItemName()+"-"+mList.get(position).getPackageName());
			}else{
				viewHolder.order_item.setText(CachePreference.getNurseTypeInfo(mContext).get(i).getItemName());
			}
		}
		}
		
		// The total price string is prefixed with the currency sign; for example "120" becomes
		// "￥120".
		viewHolder.order_price.setText("￥"+mList.get(position).getTotalPrice());
		
		setOrderState(viewHolder.order_state,mList.get(position).getOrderState(),mList.get(position).getIsPay());//状态
		setPeihuImage(viewHolder.peihu_image,mList.get(position).getNurseType());
		viewHolder.order_time.setText(TimeUtil.getDateFromtimeNodayTime(mList.get(position).getStartTime()));
		return convertView;
	}
	
	private class ViewHolder{
		private TextView order_item;
		private TextView order_state;
		private TextView order_time;
		private TextView order_price;
		private ImageView peihu_image;
	}
	
	/**护理状态*/
	private void setOrderState(TextView tv,String state,String isPay){
		
		switch (Integer.valueOf(state)) {
		case 1:
			tv.setText("待护理 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 2:
			tv.setText("护理中 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 3:
			tv.setText("已完成 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 4:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 5:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 6:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 11:
			tv.setText(" 待护理 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 12:
			tv.setText("护理中 >>");
			tv.setTextColor(Color.parseColor("#ff7f66"));
			break;
		case 13:
			tv.setText("已完成 >>");
			tv.setTextColor(Color.parseColor("#3cc9b0"));
			break;
		case 14:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 15:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		case 16:
			tv.setText("已取消 >>");
			tv.setTextColor(Color.parseColor("#999999"));
			break;
		default:
			break;
		}
	}
	/**护理类型图标*/
	private void setPeihuImage(ImageView mImageView,String type){
		
		if(type.equals("1")){
			mImageView.setImageResource(R.drawable.peihu_hospital);
		}else if(type.equals("2")){
			mImageView.setImageResource(R.drawable.peihu_oldman);
		}else if(type.equals("3")){
			mImageView.setImageResource(R.drawable.peihu_baby);
		}
	}

}
