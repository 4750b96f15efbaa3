/*
 * Shows a list of images as square tiles, four across, and opens a gallery on the tapped one. The
 * tile size is computed once, when a row is inflated. Each tap hands the whole list and the tapped
 * position to GalleryActivity.
 */
package com.norveno.cn.bbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norveno.cn.R;
import com.norveno.cn.bean.DeptReplyDetail;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.widget.tool.gallery.GalleryActivity;

import java.util.List;

public class BBSDetailImageAdapter extends BaseAdapter {

	private List<ImageDetail> mList;
	private ViewHolder holder;
	private Activity mContext;

	public BBSDetailImageAdapter(Activity c, List<ImageDetail> list) {
		mContext = c;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
			holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			ViewGroup.LayoutParams mLp = holder.iv_item.getLayoutParams();
			// The side of each tile is the display width minus 26 dp, divided by 4. E.g. 1080 px
			// wide at density 3: (1080 - 78) / 4 = 250 px after integer division.
			mLp.height = (DeviceInfo.getDisplayW(mContext) - DeviceInfo.dipToPx(mContext, 26)) / 4;
			mLp.width = mLp.height;

			holder.iv_item.setLayoutParams(mLp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.setImageFast(mList.get(position).getPhotoPath(), holder.iv_item, R.drawable.banner_new);
		
		// The gallery receives every image in the list, the tapped position as an int index, and
		// the flag "isFromServer" set to "yes".
		holder.iv_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DeptReplyDetail mDeptReplyDetail=new DeptReplyDetail();
				mDeptReplyDetail.imgList.addAll(mList);
				Intent intent =new Intent(mContext,GalleryActivity.class);
				intent.putExtra("index", position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("imageurls", mDeptReplyDetail);
				bundle.putString("isFromServer", "yes");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	
}
