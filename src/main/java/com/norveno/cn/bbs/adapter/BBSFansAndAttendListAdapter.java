/*
 * Fills rows of a follow or fan user list from BBSAttentionDetail beans. Each row shows an avatar
 * and a name, plus content, time and reply count unless listType is "2". Tapping the avatar opens
 * that user's profile for a result, so the hosting Activity can react when it closes.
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
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.HuanYouInfoActivity;
import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;

import java.util.List;

public class BBSFansAndAttendListAdapter extends BaseAdapter {
	private List<BBSAttentionDetail> huanYouDetails;
	private Activity mContext;
	private ViewHolder holder = null;
	/**
	 * Set from the constructor flag; "2" gives the compact row with only avatar and name, and any
	 * other value gives the full row.
	 */
	public String listType="";
	public boolean isEnd=true;
	public BBSFansAndAttendListAdapter(Activity context, List<BBSAttentionDetail> list, String flag) {
		super();
		huanYouDetails = list;
		mContext = context;
		listType=flag;
	}
	
	@Override
	public int getCount() {
		return huanYouDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the bean at the position.
		return huanYouDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view without a tag is inflated again rather than reused, so the holder cast below
		// always finds a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bbs_guanzhu_item, null);
			holder.guanzhu_head = (ImageView) convertView.findViewById(R.id.guanzhu_head);
			holder.guanzhu_name = (TextView) convertView.findViewById(R.id.guanzhu_name);
			holder.guanzhu_content = (TextView) convertView.findViewById(R.id.guanzhu_content);
			holder.guanzhu_time = (TextView) convertView.findViewById(R.id.guanzhu_time);
			holder.guanzhu_count = (TextView) convertView.findViewById(R.id.guanzhu_count);
			holder.comment_icon = (ImageView) convertView.findViewById(R.id.comment_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageUtils.setImageFastRound(huanYouDetails.get(position).getImgUrl(), holder.guanzhu_head, R.drawable.user_default);

		
		// The nickname goes through StringUtil.changeStringIfLengthMoreThanEight before display.
		holder.guanzhu_name.setText(StringUtil.changeStringIfLengthMoreThanEight(huanYouDetails.get(position).getNickName()));
		
		// Every optional view is set both ways because rows are recycled between users.
		if (listType.equals("2")) {
			holder.guanzhu_content.setVisibility(View.GONE);
			holder.guanzhu_time.setVisibility(View.GONE);
			holder.comment_icon.setVisibility(View.GONE);
			holder.guanzhu_count.setVisibility(View.GONE);
		}else{
			holder.guanzhu_content.setVisibility(View.VISIBLE);
			holder.guanzhu_time.setVisibility(View.VISIBLE);
			holder.comment_icon.setVisibility(View.VISIBLE);
			holder.guanzhu_count.setVisibility(View.VISIBLE);
			// Empty fields clear the text a recycled row showed.
			if (!huanYouDetails.get(position).getContent().equals("")) {
				holder.guanzhu_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, huanYouDetails.get(position).getContent(),true));
			}else{
				holder.guanzhu_content.setText("");
			}
			if (!huanYouDetails.get(position).getAddTime().equals("")) {
				holder.guanzhu_time.setText(TimeUtil.getTimeFormat(huanYouDetails.get(position).getAddTime()));
			}else{
				holder.guanzhu_time.setText("");
			}
			if (!huanYouDetails.get(position).getReplyNum().equals("")) {
				holder.guanzhu_count.setText(huanYouDetails.get(position).getReplyNum());
			}else{
				holder.guanzhu_count.setText("");
			}
		}
		

		holder.guanzhu_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent go_to_userinfo = new Intent(mContext, HuanYouInfoActivity.class);
				HuanYouDetail mHuanYouDetail=new HuanYouDetail();
				mHuanYouDetail.setUserId(huanYouDetails.get(position).getUserId());
				mHuanYouDetail.setUserType(huanYouDetails.get(position).getUserType());
				Bundle bundle=new Bundle();
				bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
				go_to_userinfo.putExtras(bundle);
				// Request code 1117 makes the hosting Activity receive the profile screen's result
				// in onActivityResult.
				mContext.startActivityForResult(go_to_userinfo, 1117);
			}
		});

		return convertView;
	}

	

	/**
	 * Caches the row's child views; getView stores it as the row's tag.
	 */
	public final class ViewHolder {
		ImageView guanzhu_head;
		TextView guanzhu_name;
		TextView guanzhu_content;
		TextView guanzhu_time;
		TextView guanzhu_count;
		ImageView comment_icon;
	}
}
