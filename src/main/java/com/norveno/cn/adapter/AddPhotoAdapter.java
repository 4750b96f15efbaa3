package com.norveno.cn.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norveno.cn.R;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;

import java.util.List;

/**
 * The nurse's photo album grid. Modes (setPhoto_type): 1210 viewing, with an add cell after the
 * photos (ListClickListener 1224) and photo taps (1222, position); 1211 choosing photos to delete,
 * each photo a toggle reported to the OnItemClickListener, chosen ones marked; 1212 uploading, no
 * add cell and no taps. A photo shows its server thumbnail (isupload "4") or its local file, and
 * its upload state: "0" waiting, "2" uploading, "3" failed, "1"/"4" nothing.
 */
public class AddPhotoAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private final Activity mContext;
	private final LayoutInflater mInflater;
	private final List<ImageDetail> mList;
	private final ListClickListener mListClickListener;
	private final List<ImageDetail> mSelectedList;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * getCount and every cell's bindings depend on it, so the grid has to be redrawn after a
	 * change.
	 */
	private int photo_type = 1210;

	public AddPhotoAdapter(Activity context, List<ImageDetail> list, ListClickListener listClickListener,
			List<ImageDetail> selectedList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		mListClickListener = listClickListener;
		mSelectedList = selectedList;
	}

	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		// Viewing mode adds one cell for the add button, so 5 photos give 6 cells.
		return photo_type == 1210 ? mList.size() + 1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell at position mList.size() has no item.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated anew rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.tel_add_photo_layout, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
			holder.upload = (TextView) convertView.findViewById(R.id.upload);
			// Square tiles, four to a row.
			ViewGroup.LayoutParams lp = holder.imageview.getLayoutParams();
			if (lp != null) {
				// Tile side is the screen width less 65dp of margins, split four ways. For
				// example, 1080px wide at density 3 gives (1080 - 195) / 4 = 221px.
				lp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 65)) / 4;
				holder.imageview.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reached only in 1210 mode, where getCount includes this extra position.
		if (position == mList.size()) {
			// The add cell (viewing mode only).
			holder.imageview.setImageResource(R.drawable.add);
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position here equals the photo count.
					mListClickListener.execute(1224, position, 0, 0);
				}
			});
			// A recycled photo cell may still show its toggle, chosen mark and state label, so all
			// three are hidden.
			holder.toggle_button.setVisibility(View.GONE);
			holder.choosedbt.setVisibility(View.GONE);
			holder.upload.setVisibility(View.GONE);
			return convertView;
		}

		final ImageDetail detail = mList.get(position);
		// A "4" photo is on the server, so its thumbnail URL is used; the others only have their
		// local path.
		if ("4".equals(detail.getIsupload())) {
			ImageUtils.setImageFast(detail.getImgUrlMin(), holder.imageview, R.drawable.banner);
		} else {
			ImageUtils.setImageFast("file://" + detail.getPhotoDir(), holder.imageview, R.drawable.banner);
		}
		setUploadState(holder.upload, detail.getIsupload());

		if (photo_type == 1211) {
			// The checked state comes from mSelectedList on every bind, so a recycled toggle never
			// keeps another photo's state.
			boolean chosen = mSelectedList.contains(detail);
			// Taps on the photo itself are off in this mode; only the toggle reacts.
			holder.imageview.setOnClickListener(null);
			holder.imageview.setClickable(false);
			holder.toggle_button.setVisibility(View.VISIBLE);
			holder.toggle_button.setChecked(chosen);
			holder.choosedbt.setVisibility(chosen ? View.VISIBLE : View.GONE);
			holder.toggle_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// A ToggleButton flips before its click listener runs, so isChecked is the
						// new state.
						mOnItemClickListener.onItemClick(holder.toggle_button, position,
								holder.toggle_button.isChecked(), holder.choosedbt);
					}
				}
			});
		} else {
			// Cleared so a view recycled from delete mode stops reporting toggles.
			holder.toggle_button.setOnClickListener(null);
			holder.toggle_button.setVisibility(View.GONE);
			holder.choosedbt.setVisibility(View.GONE);
			if (photo_type == 1210) {
				holder.imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListClickListener.execute(1222, position, 0, 0);
					}
				});
			} else {
				// Upload mode: photos can't be tapped while they are being sent.
				holder.imageview.setOnClickListener(null);
				holder.imageview.setClickable(false);
			}
		}
		return convertView;
	}

	private static void setUploadState(TextView upload, String isupload) {
		String text;
		if ("0".equals(isupload)) {
			text = "等待上传";
		} else if ("2".equals(isupload)) {
			text = "上传中...";
		} else if ("3".equals(isupload)) {
			text = "上传失败";
		} else {
			// "1", "4", null or any other state shows no label.
			upload.setVisibility(View.GONE);
			return;
		}
		upload.setText(text);
		upload.setVisibility(View.VISIBLE);
	}

	private static class ViewHolder {
		ImageView imageview;
		ToggleButton toggle_button;
		Button choosedbt;
		TextView upload;
	}
}
