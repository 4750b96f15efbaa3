/*
 * Feeds a list view with one balance header row followed by one row per withdrawal record.
 * getCount adds one row for the header, and getItem and getView subtract one from every later
 * position to index the record list. Every row inflates the same layout, which holds both a header
 * section and a record section, and getView switches their visibility so that a recycled view can
 * serve either role. The header reads the stored money value from ConfigUtils each time it is
 * drawn. Record rows take their status, amount, date and bank fields from the list passed to the
 * constructor.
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
import com.norveno.cn.bean.DopsitDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DopositReListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the holder of the row currently being bound and is reassigned on every getView call,
	 * so it carries no per-row state between calls.
	 */
	private ViewHolder viewHolder = null;
	private List<DopsitDetail> mList;

	public DopositReListAdapter(Context context, List<DopsitDetail> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The extra one is the balance header at position 0, so an empty record list still yields
		// one row.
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

		// Both row kinds use doposit_item, so any recycled view already carries a ViewHolder in
		// its tag and only a fresh view needs inflating and lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.doposit_item, null);

			viewHolder.posit_state = (TextView) convertView
					.findViewById(R.id.posit_state);
			viewHolder.odercode = (TextView) convertView
					.findViewById(R.id.cash_odercode);
			viewHolder.doposit_price = (TextView) convertView
					.findViewById(R.id.doposit_price);
			viewHolder.cash_date = (TextView) convertView
					.findViewById(R.id.cash_date);
			viewHolder.open_bank = (TextView) convertView
					.findViewById(R.id.open_bank);
			viewHolder.account = (TextView) convertView
					.findViewById(R.id.account);
			viewHolder.TotalIncome = (TextView) convertView
					.findViewById(R.id.TotalIncome);
			viewHolder.arrowview = (ImageView) convertView
					.findViewById(R.id.right_arrow);
			viewHolder.orderDetail_layout = (LinearLayout) convertView
					.findViewById(R.id.orderDetail_layout);
			viewHolder.withdraw_layout = (LinearLayout) convertView
					.findViewById(R.id.withdraw_layout);
			viewHolder.doposit_layout = (RelativeLayout) convertView
					.findViewById(R.id.doposit_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set all three section visibilities, because a recycled view may last have
		// been the other kind of row.
		if (position == 0) {
			viewHolder.orderDetail_layout.setVisibility(View.GONE);
			viewHolder.doposit_layout.setVisibility(View.GONE);
			viewHolder.withdraw_layout.setVisibility(View.VISIBLE);
			// An empty stored value is replaced with "0" before it is parsed as a double.
			String balance_money = ConfigUtils.getMoney(mContext).equals("") ? "0"
					: ConfigUtils.getMoney(mContext);
			// From 1000 upward the balance is grouped with one or two decimals, so 12345.6 shows
			// as "12,345.6". Smaller values always get two decimals, so 5 shows as "5.00".
			if (Double.valueOf(balance_money) >= 1000) {
				DecimalFormat df = new DecimalFormat("0,000.0#");
				viewHolder.TotalIncome.setText(df.format(Double
						.valueOf(balance_money)));
			} else {
				viewHolder.TotalIncome.setText(new DecimalFormat("0.00")
						.format(Double.valueOf(balance_money)));
			}
		} else {
			viewHolder.orderDetail_layout.setVisibility(View.GONE);
			viewHolder.doposit_layout.setVisibility(View.VISIBLE);
			viewHolder.withdraw_layout.setVisibility(View.GONE);
			// The expanded state is read from the record itself, so it follows the data rather
			// than the recycled view: down arrow with visible detail, or right arrow with hidden
			// detail.
			if (mList.get(position - 1).isShowDerail()) {
				viewHolder.arrowview
						.setImageResource(R.drawable.black_arrow_down);
				viewHolder.orderDetail_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrowview.setImageResource(R.drawable.arrow_right);
				viewHolder.orderDetail_layout.setVisibility(View.GONE);
			}
			viewHolder.account.setText("开 户 账 号："
					+ mList.get(position - 1).getBankNo());
			// State codes "0" to "3" each map to one status label. Any other code sets no text, so
			// the view keeps whatever it showed before.
			if (mList.get(position - 1).getState().equals("0")) {
				viewHolder.posit_state.setText("待审核");
			} else if (mList.get(position - 1).getState().equals("1")) {
				viewHolder.posit_state.setText("审核中");
			} else if (mList.get(position - 1).getState().equals("2")) {
				viewHolder.posit_state.setText("已完成");
			} else if (mList.get(position - 1).getState().equals("3")) {
				viewHolder.posit_state.setText("已取消");
			}
			viewHolder.odercode.setText("订    单   号："
					+ mList.get(position - 1).getOrderId());
			viewHolder.doposit_price.setText("提现金额：" + mList.get(position - 1)
					.getWithdrawalMoney() + "元");
			// The record's creation time is turned into display text by TimeUtil.getDateFromtime.
			viewHolder.cash_date.setText("提 现 日 期："
					+ TimeUtil.getDateFromtime(mList.get(position - 1)
							.getCreateTime()));
			viewHolder.open_bank.setText("银 行 名 称："
					+ mList.get(position - 1).getBankName());
		}
		return convertView;
	}

	/**
	 * Caches the child view lookups of one inflated row and is stored in that row's tag.
	 */
	private class ViewHolder {
		private TextView posit_state, odercode, doposit_price, cash_date;
		private TextView open_bank, account;
		private TextView TotalIncome;
		private ImageView arrowview;
		private RelativeLayout doposit_layout;
		private LinearLayout orderDetail_layout;
		private LinearLayout withdraw_layout;
	}

}
