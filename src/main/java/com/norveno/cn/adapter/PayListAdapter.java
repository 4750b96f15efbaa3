/*
 * Lists payment ways as single-choice rows. Each row is a CheckedTextView labelled with the way's
 * type name, or "支付宝" when that name is empty. The row whose position, written as a decimal
 * string, equals the checkIndex given at construction is marked selected and checked; every other
 * row is cleared.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.PayWayBean;

import java.util.List;

public class PayListAdapter extends BaseAdapter {

	private Context context;
	private List<PayWayBean> paylist;
	private ViewHolder viewHolder = null;
	private AdapterReturnListener adapterReturnListener;
	private String checkIndex;
	public boolean isEnd = true;

	public PayListAdapter(Context context,List<PayWayBean> mlist,String index) {
		this.context = context;
		this.paylist = mlist;
		this.checkIndex = index;
	}

	@Override
	public int getCount() {

		return paylist.size();
	}

	@Override
	public Object getItem(int position) {

		return paylist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position >= paylist.size()) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_listview_wait, null);
			convertView.setTag(null);
			convertView.setEnabled(false);
			adapterReturnListener.execute(1010,
					2);// footer

		} else {
			// A recycled view is reused only when it carries a ViewHolder tag.
			if ((convertView == null) || (convertView.getTag() == null)) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rechargeway_item, null);
				viewHolder = new ViewHolder();
				viewHolder.recheckbox = (CheckedTextView)convertView.findViewById(R.id.rechage_way);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(!paylist.get(position).getTypeName().equals("")){
				viewHolder.recheckbox.setText(paylist.get(position).getTypeName());
			}else{
				viewHolder.recheckbox.setText("支付宝");
			}
			
			// The comparison uses strings; for example checkIndex "1" checks the second row. A
			// null checkIndex matches no row. Both states are set on every bind, so a recycled row
			// cannot keep another row's check.
			if(String.valueOf(position).equals(checkIndex)){
				viewHolder.recheckbox.setSelected(true);
				viewHolder.recheckbox.setChecked(true);
			}else{
				viewHolder.recheckbox.setSelected(false);
				viewHolder.recheckbox.setChecked(false);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private CheckedTextView recheckbox;
	}
}
