package com.norveno.cn.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norveno.cn.MyApplication;
import com.norveno.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: MyApplication.NUM cells holding faces pageIndex * NUM onwards, in
 * the face map's order, then the delete cell at position NUM. Cells past the last face stay
 * empty and can't be tapped.
 */
public class FaceAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Integer> mFaces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int pageIndex) {
		mInflater = LayoutInflater.from(context);
		// values() follows the map's insertion order, which is the panel order.
		List<Integer> all = new ArrayList<Integer>(MyApplication.getInstance().getFaceMap().values());
		int start = pageIndex * MyApplication.NUM;
		// The last page is short: with 33 faces, page 1 holds faces 17 to 32, then one empty cell
		// before delete.
		int end = Math.min(start + MyApplication.NUM, all.size());
		// A page past the last face has no faces but still has its delete cell.
		if (start < end) {
			mFaces.addAll(all.subList(start, end));
		}
	}

	@Override
	public int getCount() {
		// NUM cells plus delete on every page, however many faces it holds, so delete stays in the
		// same spot.
		return MyApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mFaces.size() ? mFaces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False on a short page, so the grid asks isEnabled for each cell.
		return mFaces.size() == MyApplication.NUM;
	}

	@Override
	public boolean isEnabled(int position) {
		return position == MyApplication.NUM || position < mFaces.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.huanyou_face, null);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.face_iv);
		if (position == MyApplication.NUM) {
			face.setImageResource(R.drawable.chat_emotion_del_selector);
		} else if (position < mFaces.size()) {
			face.setImageResource(mFaces.get(position));
		} else {
			// Cleared because a recycled cell may still show another face.
			face.setImageDrawable(null);
		}
		return convertView;
	}
}
