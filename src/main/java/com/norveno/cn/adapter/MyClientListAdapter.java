/*
 * Fills a list with one row per client in the model's client list. Each row shows the name, a
 * sex-and-age label, an address and a portrait. While isEnd is false, getCount adds one extra
 * position after the clients. getView renders that position as a waiting footer and reports it to
 * the listener. Client rows keep their child views in a ViewHolder stored as the view's tag, so a
 * recycled row skips the lookups.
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
import com.norveno.cn.model.MyClientListModel;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CircleImageView;

public class MyClientListAdapter extends BaseAdapter {

	private Context context;
	private MyClientListModel mModel;
	private AdapterReturnListener adapterReturnListener;
	private ViewHolder viewHolder = null;
	/**
	 * When false, getCount reports one position past the client list; for example 10 clients give
	 * 11 rows, and position 10 becomes the footer.
	 */
	public boolean isEnd = true;

	public MyClientListAdapter(Context context, MyClientListModel mymodel,
			AdapterReturnListener mlistener) {
		this.context = context;
		this.mModel = mymodel;
		this.adapterReturnListener = mlistener;
	}

	@Override
	public int getCount() {

		int count = mModel.myclinetList.size();
		if (!isEnd) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		return mModel.myclinetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The footer is inflated fresh on every call. Its null tag makes the check below inflate a
		// new client row instead of casting the footer's tag.
		if (position >= mModel.myclinetList.size()) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_listview_wait, null);
			convertView.setTag(null);
			convertView.setEnabled(false);
			// This runs every time getView builds the footer, not just once, so the listener can
			// be called again as the footer re-enters view.
			adapterReturnListener
					.execute(1010,
							2);// footer

		} else {
			// A recycled view is reused only if it carries a ViewHolder tag; footer views carry
			// none.
			if ((convertView == null) || (convertView.getTag() == null)) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.myclient_item, null);
				viewHolder = new ViewHolder();
				viewHolder.myclientname = (TextView)convertView.findViewById(R.id.locallistname);
				viewHolder.myclientage = (TextView)convertView.findViewById(R.id.localcost_View);
				viewHolder.myclientadress = (TextView)convertView.findViewById(R.id.myclient_adress);
				viewHolder.headview = (CircleImageView) convertView.findViewById(R.id.headview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.myclientname.setText(mModel.myclinetList.get(position).getUserName());
			// An empty gender is treated as code 0. Any other value goes through Integer.valueOf,
			// so it must be numeric or a NumberFormatException is thrown.
			if (mModel.myclinetList.get(position).getGender().equals("")) {
				int NoSex = Integer.valueOf("0");
				// The label reads "(sex、age岁)"; for example, age 30 gives "(…、30岁)".
				viewHolder.myclientage.setText("("+ConfigUtils.getSex(NoSex)+"、"+mModel.myclinetList.get(position).getAge()+"岁)");
			} else {
				int Sex = Integer.valueOf(mModel.myclinetList.get(position).getGender());
				viewHolder.myclientage.setText("("+ConfigUtils.getSex(Sex)+"、"+mModel.myclinetList.get(position).getAge()+"岁)");
			}
			viewHolder.myclientadress.setText(mModel.myclinetList.get(position).getAddress());
			String Url = mModel.myclinetList.get(position).getPortraitUrl();
			// The image is loaded only for a non-empty URL that does not end in "portrait.gif".
			// Otherwise the default drawable is set explicitly, so a recycled row never keeps the
			// previous client's picture.
			if (!Url.endsWith("portrait.gif") && !StringUtil.isEmpty(Url)) {
				ImageUtils.setImageFast(Url, viewHolder.headview, R.drawable.user_default);
			}else{
				viewHolder.headview.setImageResource(R.drawable.user_default);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView myclientname;
		private TextView myclientage;
		private TextView myclientadress;
		private CircleImageView headview;
	}
}
