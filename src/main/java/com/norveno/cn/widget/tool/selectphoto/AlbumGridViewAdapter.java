/*
 * Grid positions map to dataList by subtracting one when the camera cell is present, read from
 * AlbumActivity's static folder index on each call, so the count and mapping follow the current
 * folder. getView fills a recycled cell and draws its picture and check state from
 * selectedDataList, and the toggle's click hands the listener the dataList index, the new checked
 * state and the cell's chosen marker.
 */
package com.norveno.cn.widget.tool.selectphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.norveno.cn.R;
import com.norveno.cn.util.ImageUtils;

import java.util.ArrayList;

/**
 * Grid of the pictures of the chosen folder, each with a check toggle. In the all-pictures view
 * (AlbumActivity.select_folder_index 0) cell 0 is the camera cell, which AlbumActivity handles
 * through the grid's own item click; the positions handed to the listener are always indexes of
 * dataList.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
								ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	private boolean hasCameraCell() {
		return AlbumActivity.select_folder_index == 0;
	}

	public int getCount() {
		return dataList.size() + (hasCameraCell() ? 1 : 0);
	}

	public Object getItem(int position) {
		// In the all-pictures view position 0 is the camera cell and gives null; position 5 maps
		// to dataList index 4.
		int index = hasCameraCell() ? position - 1 : position;
		return index < 0 ? null : dataList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button choosetoggle;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_camera_select_imageview, parent, false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (hasCameraCell() && position == 0) {
			// The camera cell: no toggle, so the tap reaches the grid's item click.
			viewHolder.imageView.setImageResource(R.drawable.myproblem_dialog_icon_camera);
			viewHolder.toggleButton.setVisibility(View.GONE);
			// A recycled view may carry a picture cell's listener, which is cleared here along
			// with hiding the toggle.
			viewHolder.toggleButton.setOnClickListener(null);
			viewHolder.choosetoggle.setVisibility(View.GONE);
			return convertView;
		}

		final int index = hasCameraCell() ? position - 1 : position;
		final ImageItem item = dataList.get(index);
		String path = item.imagePath == null ? "" : item.imagePath;
		ImageUtils.setImageFast(path.contains("://") ? path : "file://" + path,
				viewHolder.imageView, R.drawable.plugin_camera_no_pictures);

		// Made visible again because the same view may have been the camera cell.
		viewHolder.toggleButton.setVisibility(View.VISIBLE);
		viewHolder.toggleButton.setTag(index);
		final ToggleButton toggleButton = viewHolder.toggleButton;
		final Button chooseBt = viewHolder.choosetoggle;
		viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// A ToggleButton flips its checked state before its click listener runs, so
					// isChecked here is the state after the tap.
					mOnItemClickListener.onItemClick(toggleButton, index,
							toggleButton.isChecked(), chooseBt);
				}
			}
		});
		// The check state and chosen marker are restored from selectedDataList on every bind,
		// since the view may have shown another picture.
		boolean selected = selectedDataList.contains(item);
		viewHolder.toggleButton.setChecked(selected);
		viewHolder.choosetoggle.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
