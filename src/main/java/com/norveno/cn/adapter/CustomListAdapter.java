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
import com.norveno.cn.model.CustomListModel;

/**
 * The customers' evaluations of the nurse: grade as stars, text, customer name and time. While
 * isEnd is false a loading row follows the last evaluation and asks the listener for the next
 * page (execute(1010, 2)) when it is shown.
 */
public class CustomListAdapter extends BaseAdapter {

	private Context context;
	private CustomListModel mModel;
	private AdapterReturnListener adapterReturnListener;
	/** False while more pages may follow: getCount then reports the loading row too. */
	public boolean isEnd = true;

	public CustomListAdapter(Context context, CustomListModel model, AdapterReturnListener listener) {
		this.context = context;
		this.mModel = model;
		this.adapterReturnListener = listener;
	}

	@Override
	public int getCount() {
		int count = mModel.cusList.size();
		// While more pages may follow, one extra position holds the loading row, so 20 evaluations
		// give 21 rows.
		if (!isEnd) {
			count = count + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position < mModel.cusList.size() ? mModel.cusList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer is inflated fresh every time and is never taken from convertView.
		if (position >= mModel.cusList.size()) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_wait, null);
			// No tag: a recycled footer is never bound as a row.
			convertView.setTag(null);
			// The footer is drawn as disabled, unlike the evaluation rows.
			convertView.setEnabled(false);
			// Runs every time the footer is drawn, so the same request can arrive more than once
			// before the next page comes in.
			adapterReturnListener.execute(1010, 2);
			return convertView;
		}
		ViewHolder viewHolder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_evaluate_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nurse_ratingBar = (RatingBar) convertView.findViewById(R.id.nurse_ratingBar);
			viewHolder.pingjia_text = (TextView) convertView.findViewById(R.id.pingjia_text);
			viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.user_pingjia_time = (TextView) convertView.findViewById(R.id.user_pingjia_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PingJiaDetail detail = mModel.cusList.get(position);
		viewHolder.pingjia_text.setText(detail.getUserEvaluateContent());
		viewHolder.nurse_ratingBar.setRating(grade(detail.getUserEvaluateGrade()));
		viewHolder.user_name.setText(detail.getUserName());
		viewHolder.user_pingjia_time.setText(ConfigUtils.getDateFromtimeWithOutSS(detail.getUserEvaluateTime()));
		return convertView;
	}

	/** The grade as stars; an empty or non-numeric grade shows none. */
	private static float grade(String grade) {
		try {
			// A null grade throws NullPointerException and bad text throws NumberFormatException,
			// and both are caught. For example, "4.5" gives 4.5 stars and "" gives 0.
			return Float.parseFloat(grade);
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	private static class ViewHolder {
		private TextView pingjia_text;
		private TextView user_name;
		private TextView user_pingjia_time;
		private RatingBar nurse_ratingBar;
	}
}
