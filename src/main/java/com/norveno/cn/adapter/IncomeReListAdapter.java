/*
 * Feeds a list view with one balance header row followed by one row per earning record. getCount
 * adds one row for the header, and getItem and getView subtract one from every later position to
 * index the record list. All rows inflate income_item, which holds a header section and a record
 * section, and getView switches their visibility so a recycled view can serve either role. The
 * header reads the balance from ConfigUtils. Each record's service label is built by matching its
 * nurse type against the list cached in CachePreference.
 */
package com.norveno.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.EarnDetail;
import com.norveno.cn.config.CachePreference;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class IncomeReListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it holds no state
	 * between calls.
	 */
	private ViewHolder viewHolder = null;
	private List<EarnDetail> mList;

	public IncomeReListAdapter(Context context, List<EarnDetail> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Position 0 is the balance header, so an empty list still produces one row.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The balance header (position 0) has no record.
		return position == 0 ? null : mList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, so a recycled view always carries a ViewHolder in its
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.income_item, null);
			viewHolder.service_name = (TextView) convertView
					.findViewById(R.id.service_name);
			viewHolder.recharge_balance = (TextView) convertView
					.findViewById(R.id.recharge_balance);
			viewHolder.income_type = (TextView) convertView
					.findViewById(R.id.income_type);
			viewHolder.income_date = (TextView) convertView
					.findViewById(R.id.income_date);
			viewHolder.income_money = (TextView) convertView
					.findViewById(R.id.income_money);
			viewHolder.odercode = (TextView) convertView
					.findViewById(R.id.odercode);
			viewHolder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			viewHolder.pingtai_cost = (TextView) convertView
					.findViewById(R.id.pingtai_cost);
			viewHolder.incomeview = (TextView) convertView
					.findViewById(R.id.incomeview);
			viewHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);
			viewHolder.orderDetail_layout = (LinearLayout) convertView
					.findViewById(R.id.order_layout);
			viewHolder.orderitem_layout = (RelativeLayout) convertView
					.findViewById(R.id.orderitem_layout);
			viewHolder.head_item = (LinearLayout) convertView
					.findViewById(R.id.head_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three section visibilities are set on both branches, because a recycled view may
		// have been the other kind of row.
		if (position == 0) {
			viewHolder.orderDetail_layout.setVisibility(View.GONE);
			viewHolder.orderitem_layout.setVisibility(View.GONE);
			viewHolder.head_item.setVisibility(View.VISIBLE);
			// At 1000 or more the balance is grouped with one or two decimals, so 2500 shows as
			// "2,500.0".
			if (Double.valueOf(ConfigUtils.getBalance(mContext)) >= 1000) {
				DecimalFormat df = new DecimalFormat();
				String style = "0,000.0#";
				df.applyPattern(style);
				viewHolder.recharge_balance.setText(df.format(Double
						.valueOf(ConfigUtils.getBalance(mContext))));
			} else {
				// Below 1000 one or two decimals are kept, so 5 shows as "5.0" and 5.25 as "5.25".
				DecimalFormat df = new DecimalFormat("0.0#");
				viewHolder.recharge_balance.setText(df.format(Double
						.valueOf(ConfigUtils.getBalance(mContext))));
			}
		} else {
			viewHolder.orderDetail_layout.setVisibility(View.GONE);
			viewHolder.orderitem_layout.setVisibility(View.VISIBLE);
			viewHolder.head_item.setVisibility(View.GONE);
			// Expansion follows the record's isShowDerail flag, so a recycled view shows the state
			// of the record now bound to it.
			if(mList.get(position-1).isShowDerail()) {
				viewHolder.arrow.setImageResource(R.drawable.black_arrow_down);
				viewHolder.orderDetail_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrow.setImageResource(R.drawable.arrow_right);
				viewHolder.orderDetail_layout.setVisibility(View.GONE);
			}
			viewHolder.service_name.setText(mList.get(position - 1)
					.getPatientName());
			viewHolder.income_date.setText(TimeUtil
					.getDateFromtimeNodayTime(mList.get(position - 1)
							.getPayTime()));
			// The same income price fills both the collapsed amount and the detail line below.
			viewHolder.income_money.setText("¥"
					+ mList.get(position - 1).getIncomePrice());
			viewHolder.odercode.setText("订    单    号："
					+ mList.get(position - 1).getOrderId());
			viewHolder.order_price.setText("订 单 金  额："
					+ mList.get(position - 1).getOrderPrice() + "元");
			viewHolder.pingtai_cost.setText("平台信息费："
					+ mList.get(position - 1).getDeductionsPrice() + "元");

			viewHolder.incomeview.setText("该订单收入："
					+ mList.get(position - 1).getIncomePrice() + "元");

			// Linear search of the cached nurse type list for the entry whose item id equals this
			// record's nurse type. The list is fetched again from CachePreference on each check.
			// If nothing matches, income_type is not set and keeps its previous text.
			for (int i = 0; i < CachePreference.getNurseTypeInfo(mContext)
					.size(); i++) {

				if (mList
						.get(position - 1)
						.getNurseType()
						.equals(CachePreference.getNurseTypeInfo(mContext)
								.get(i).getItemId())) {
					// A non-empty package name is appended after a dash, for example
					// "itemName-packageName". An empty one leaves just the type name.
					if (!mList.get(position - 1).getPackageName().equals("")) {
						viewHolder.income_type.setText(CachePreference
								.getNurseTypeInfo(mContext).get(i)
								.getItemName()
								+ "-"
								+ mList.get(position - 1).getPackageName());
					} else {
						viewHolder.income_type.setText(CachePreference
								.getNurseTypeInfo(mContext).get(i)
								.getItemName());
					}

				}
			}

		}
		return convertView;
	}

	/**
	 * Caches the child view lookups of one income_item row and lives in that row's tag.
	 */
	private class ViewHolder {
		private TextView service_name, recharge_balance;
		private TextView income_type, income_date, income_money, odercode,
				order_price, pingtai_cost, incomeview;
		private ImageView arrow;
		private RelativeLayout orderitem_layout;
		private LinearLayout orderDetail_layout;
		private LinearLayout head_item;
	}

}
