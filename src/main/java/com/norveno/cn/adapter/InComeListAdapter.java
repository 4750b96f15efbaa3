/*
 * Shows a paged list of income and payment entries held in an InComeModel, with an optional
 * loading footer. While isEnd is false, getCount reports one extra row. When the list binds that
 * row, getView inflates a waiting layout and calls the listener with 1010 and 2. The caller then
 * adds entries to mModel.incomeList and sets isEnd. Entry rows are recycled through a tagged
 * ViewHolder, and the footer's null tag keeps it from being treated as an entry row.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.model.InComeModel;

public class InComeListAdapter extends BaseAdapter {
	private ViewHolder viewHolder = null;
	private Context context;
	private InComeModel mModel;
	/**
	 * Public switch read by getCount: true means no footer row, false adds one after the entries.
	 */
	public boolean isEnd = true;
	private AdapterReturnListener adapterReturnListener;

	public InComeListAdapter(Context context, InComeModel model,
			AdapterReturnListener adapterReturnListener) {
		this.context = context;
		this.mModel = model;
		this.adapterReturnListener = adapterReturnListener;
	}

	@Override
	public int getCount() {
		int size = mModel.incomeList.size();
		// Example: 20 entries with isEnd false gives 21 rows, and position 20 is the footer.
		if (!isEnd) {
			size++;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mModel.incomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mModel.incomeList.size()) {
			// footer row: ask the listener to load the next page
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_wait, null);
			// A null tag marks this view as the footer, so the entry branch below inflates a fresh
			// layout instead of casting the tag to ViewHolder.
			convertView.setTag(null);
			convertView.setEnabled(false);
			// Runs on each bind of the footer row.
			adapterReturnListener.execute(1010, 2);
		} else {
			// A non-null tag means the recycled view came from an entry row and its holder can be
			// reused.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.income_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.incomeType = (TextView) convertView.findViewById(R.id.incometype_View);
				viewHolder.income = (TextView) convertView.findViewById(R.id.payments_view);
				viewHolder.RemainingSum = (TextView) convertView.findViewById(R.id.lmoneyview);
				viewHolder.date = (TextView) convertView.findViewById(R.id.date_timeview);
				convertView.setTag(viewHolder);
			}

			// money_state_color
			if (mModel.incomeList.get(position).getType().equals("0")) {
				viewHolder.income.setTextColor(context.getResources().getColor(R.color.fbutton_color_carrot));
				viewHolder.income.setText("+" + mModel.incomeList.get(position).getSum());
				viewHolder.incomeType.setText(ConfigUtils.getPaysate(Integer.valueOf(
						mModel.incomeList.get(position).getType()).intValue()));
			} else {
				viewHolder.income.setTextColor(context.getResources().getColor(R.color.common_top_bar_bg_color));
				viewHolder.income.setText("-" + mModel.incomeList.get(position).getPayment());
				viewHolder.incomeType.setText(mModel.incomeList.get(position).getType());
			}

			// Balance and date are filled the same way for both income and payment rows.
			viewHolder.RemainingSum.setText(mModel.incomeList.get(position).getBalance());
			viewHolder.date.setText(ConfigUtils.getDateFromtimeNodayTime(mModel.incomeList.get(position)
					.getCreateTime()));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView incomeType;
		public TextView income;
		public TextView RemainingSum;
		public TextView date;

	}
}
