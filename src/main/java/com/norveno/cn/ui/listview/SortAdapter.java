package com.norveno.cn.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.CitysModel;

import java.util.List;

/**
 * The sorted city list; the first city of each letter shows that letter as a section header.
 */
public class SortAdapter extends BaseAdapter {
	/**
	 * The list is kept, not copied. It must already be sorted with PinyinComparator so that the
	 * cities of one letter sit together under one header.
	 */
	private List<CitysModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<CitysModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		CitysModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The first city of a letter carries the letter header.
		if (position == getPositionForSection(mContent.getSortLetters().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getCityName());
		return view;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * The position of the first city whose sort letter is section, or -1.
	 */
	public int getPositionForSection(int section) {
		// The scan starts from the beginning on every call, so each row can cost up to the length
		// of the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			// Only the first character counts, upper-cased and compared with section as a char
			// code, where 'A' is 65.
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
