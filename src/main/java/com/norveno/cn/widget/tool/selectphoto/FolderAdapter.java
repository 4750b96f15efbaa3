/*
 * Reads AlbumActivity's static contentList and select_folder_index on every call rather than
 * keeping its own copy, so that activity must update them before the list redraws. Each row caches
 * its views in a ViewHolder stored in the view's tag. A tap hands the position, a new Intent and
 * the row's check mark to the listener, then redraws all rows so the mark can move.
 */
package com.norveno.cn.widget.tool.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.util.ImageUtils;

/**
 * The folder list of AlbumActivity's slide-up panel (AlbumActivity.contentList): cover, name and
 * count of each folder, a check mark on the one shown. A tap tells the SelectPhotoListener.
 */
public class FolderAdapter extends BaseAdapter {
	private final Context mContext;
	private final SelectPhotoListener mSelectPhotoListener;

	public FolderAdapter(Context c, SelectPhotoListener listener) {
		mContext = c;
		mSelectPhotoListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be given this adapter before the
		// folders are loaded.
		return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView choose_back;
		TextView folderName;
		TextView fileNum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row keeps its holder, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_camera_select_folder, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
			holder.choose_back = (ImageView) convertView.findViewById(R.id.choose_back);
			holder.folderName = (TextView) convertView.findViewById(R.id.name);
			holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = AlbumActivity.contentList.get(position);
		String cover = null;
		// With the list [all, Screenshots (0 pictures), Camera (5)], the loop skips the empty
		// Screenshots and takes Camera's first picture as the cover of entry 0.
		if (position == 0) {
			// The all-pictures entry has no images of its own: its cover is the first picture.
			for (int i = 1; i < AlbumActivity.contentList.size() && cover == null; i++) {
				ImageBucket b = AlbumActivity.contentList.get(i);
				if (b.imageList != null && b.imageList.size() > 0) {
					cover = b.imageList.get(0).imagePath;
				}
			}
		} else if (bucket.imageList != null && bucket.imageList.size() > 0) {
			cover = bucket.imageList.get(0).imagePath;
		}
		if (cover != null) {
			ImageUtils.setImageFast(cover.contains("://") ? cover : "file://" + cover,
					holder.imageView, R.drawable.plugin_camera_no_pictures);
		} else {
			// Set explicitly so a recycled row doesn't keep the previous folder's cover.
			holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		holder.folderName.setText(bucket.bucketName);
		// Concatenating with "" passes a String; setText(int) would take the count as a resource
		// id.
		holder.fileNum.setText(bucket.count + "");
		// Only the row at select_folder_index is marked. The redraw after a tap moves the mark if
		// the listener has changed that index.
		holder.choose_back.setVisibility(
				position == AlbumActivity.select_folder_index ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectPhotoListener != null) {
					// position is captured per row when the view is bound, so a recycled view's
					// listener is replaced with its current position.
					mSelectPhotoListener.execute(position, new Intent(), holder.choose_back);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
