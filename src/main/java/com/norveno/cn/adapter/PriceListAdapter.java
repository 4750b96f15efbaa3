/*
 * Shows price packages, one per PriceDetail, with the package name and a "price元/duration+unit"
 * label. While isEnd is false, getCount reports one position more than the list holds.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.PriceDetail;

import java.util.List;

public class PriceListAdapter extends BaseAdapter{

	private Context context;
	private List<PriceDetail> pricelist;
	private ViewHolder viewHolder = null;
	public boolean isEnd = true;

	public PriceListAdapter(Context context ,List<PriceDetail> mlist){
		this.context = context;
		pricelist = mlist;
	}
	@Override
	public int getCount() {
		
		int count = pricelist.size();
		if (!isEnd) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return pricelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		 return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
				// A new row is inflated on every call and any recycled convertView is discarded,
				// so each bind pays the full inflate and lookup cost.
				convertView = LayoutInflater.from(context).inflate(R.layout.price_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.nursetype_View=(TextView)convertView.findViewById(R.id.nursetype_View);
				viewHolder.price_timeview = (TextView)convertView.findViewById(R.id.price_timeview);
				convertView.setTag(viewHolder);
				
				viewHolder.nursetype_View.setText(pricelist.get(position).getPackageName());//类型
				// For example, price 200, duration 1 and unit "天" give "200元/1天".
				viewHolder.price_timeview.setText(pricelist.get(position).getPrice()+"元/"+pricelist.get(position).getDuration()+pricelist.get(position).getUnit());//时间+价格
		
		
		return convertView;
	}
	
	private class ViewHolder{
		
		public TextView nursetype_View;
		public TextView price_timeview;
	}

}
