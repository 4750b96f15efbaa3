/*
 * Renders posts from a BBSListModel's List as rows, reusing each row's view lookups through a
 * tagged holder. Each bind turns the content into a spannable with XMPPHelper, picks a display
 * name, and formats the time and counts. An optional location is shown that opens LocationActivity
 * through gotoMap when tapped. Badge icons are toggled from flags that must equal "1".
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
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.LocationActivity;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;

import java.util.List;

public class BBSListAdapter extends BaseAdapter {
	
	public boolean isEnd = true;
	private LayoutInflater mInflater;
	private List<BBSQuestionDetail> mQList;
    /**
     * Shared field, overwritten at the start of every getView call, so it only refers to the row
     * being bound during that call.
     */
    private ViewHolder holder=null;
	private Activity mContext;

	public BBSListAdapter(Activity context, BBSListModel mModel) {
		mInflater = LayoutInflater.from(context);
		// Takes the model's list object once; assigning a new list to mModel.List later is not
		// seen by this adapter.
		this.mQList = mModel.List;
		mContext=context;

	}

	@Override
	public int getCount() {
		return mQList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the BBSQuestionDetail itself.
		return mQList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (  convertView!=null && convertView.getTag()!=null) {
			holder=(ViewHolder)convertView.getTag();
		} else {			
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.zhiyou_post_list_item2,null);  
			holder.post_content = (TextView) convertView.findViewById(R.id.post_content);
			holder.post_name = (TextView) convertView.findViewById(R.id.post_name);
			holder.post_time = (TextView) convertView.findViewById(R.id.post_time);
			holder.replyNumTv=(TextView)convertView.findViewById(R.id.post_comments);
			holder.praiseTv = (TextView) convertView.findViewById(R.id.post_praise);
			holder.collectTv=(TextView)convertView.findViewById(R.id.post_collect);
			holder.user_imageview = (ImageView) convertView .findViewById(R.id.post_head);
			holder.addrTv=(TextView)convertView.findViewById(R.id.post_addr);
			holder.has_img=(ImageView)convertView.findViewById(R.id.post_pic);
			holder.post_hot = (ImageView) convertView .findViewById(R.id.post_hot);
			holder.post_new = (ImageView) convertView .findViewById(R.id.post_new);
			holder.post_recom = (ImageView) convertView .findViewById(R.id.post_recom);
			holder.post_essence = (ImageView) convertView .findViewById(R.id.post_essence);
			holder.post_unread=(ImageView) convertView .findViewById(R.id.post_unread);

			convertView.setTag(holder);  		
		}
		
		// Stores this row's text size in a static field on XMPPHelper right before the conversion
		// call, so the value held there is that of the last row bound.
		XMPPHelper.textSize=holder.post_content.getTextSize();
		if (mQList.get(position).getContent().toString().contains("http://www.") || mQList.get(position).getContent().toString().contains("https://www.") ) {
			holder.post_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext,mQList.get(position).getContent().toString(),false));
		} else {
			holder.post_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext,mQList.get(position).getContent().toString().replace("www.", " www."),false));
		}
		
		// Name falls back from nickname to user name to user id; for example, an empty nickname
		// with user name "bob" shows "bob".
		if (!mQList.get(position).getNickName().equals("")) {
			holder.post_name.setText(mQList.get(position).getNickName());
		} else if(!mQList.get(position).getUserName().equals("")){
			holder.post_name.setText(mQList.get(position).getUserName());
		}else{
			holder.post_name.setText(mQList.get(position).getUserId());
		}
		ImageUtils.setImageFastRound(mQList.get(position).getImgUrl().toString(), holder.user_imageview,R.drawable.user_default);
		holder.post_time.setText(TimeUtil.getTimeFormat(mQList.get(position).getUpdateTime().toString()));
		// An empty collect count or praise count is shown as "0".
		holder.collectTv.setText(("".equals(mQList.get(position).getCollectCount())? "0":mQList.get(position).getCollectCount()));
		holder.replyNumTv.setText(mQList.get(position).getReplyNum().toString());
		holder.praiseTv.setText("".equals(mQList.get(position).getPraiseCount()) ? "0" : mQList.get(position).getPraiseCount());
		// The address is hidden when the location name is null, empty or the literal sentinel
		// string.
		if(mQList.get(position).getLocationName()==null ||"".equals(mQList.get(position).getLocationName()) || "不显示位置".equals(mQList.get(position).getLocationName()))
		{
			holder.addrTv.setVisibility(View.GONE);
		}else{
			holder.addrTv.setVisibility(View.VISIBLE);
			// With a city the text reads "city-name", for example "Paris-Louvre"; with an empty
			// city only the name is shown.
			holder.addrTv.setText(!"".equals(mQList.get(position).getLocationCity()) ? mQList.get(position).getLocationCity() + "-" + mQList.get(position).getLocationName() :  mQList.get(position).getLocationName());
			// Copied into finals so the click handler opens the location from this bind.
			final String city=mQList.get(position).getLocationCity();
			final String name=mQList.get(position).getLocationName();
			holder.addrTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMap(city,name);	
				}
			});
		}
		if (mQList.get(position).getHasImg().equals("1")) {
			holder.has_img.setVisibility(View.VISIBLE);
		} else {
			holder.has_img.setVisibility(View.GONE);
		}
		// post_new starts hidden and is set to VISIBLE when a date is today, so a recycled row
		// that showed the badge loses it. An empty askTime hides it again.
		holder.post_new.setVisibility(View.GONE);
		// addTime is checked first, then askTime. An empty askTime hides the badge even when
		// addTime was today, so a row with today's addTime and empty askTime shows no badge.
		if (!mQList.get(position).getAddTime().toString().equals("")) {
			if (TimeUtil.isTodayAsk(mQList.get(position).getAddTime().toString())) {
				holder.post_new.setVisibility(View.VISIBLE);
			}
		}else{
			holder.post_new.setVisibility(View.GONE);
		}
		if (!mQList.get(position).getAskTime().toString().equals("")) {
			if (TimeUtil.isTodayAsk(mQList.get(position).getAskTime().toString())) {
				holder.post_new.setVisibility(View.VISIBLE);
			}
		}else{
			holder.post_new.setVisibility(View.GONE);
			
		}
		// Each flag shows its icon only when it equals "1"; any other value hides it.
		if (mQList.get(position).getIsRecommend().equals("1")) {
			holder.post_recom.setVisibility(View.VISIBLE);
		} else {
			holder.post_recom.setVisibility(View.GONE);
		}
		if (mQList.get(position).getHasImg().equals("1")) {
			holder.has_img.setVisibility(View.VISIBLE);
		} else {
			holder.has_img.setVisibility(View.GONE);
		}
		if (mQList.get(position).getIsHot().equals("1")) {
			holder.post_hot.setVisibility(View.VISIBLE);
		} else {
			holder.post_hot.setVisibility(View.GONE);
		}
		if (mQList.get(position).getIsGood().equals("1")) {
			holder.post_essence.setVisibility(View.VISIBLE);
		} else {
			holder.post_essence.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's view lookups so getView does not search the layout again on reuse.
	 */
	public final class ViewHolder {
		public TextView post_content;
		public TextView post_name;
		public TextView post_time;
		public TextView replyNumTv;
		public TextView praiseTv;
		public TextView collectTv;
		public ImageView user_imageview;
		public TextView addrTv;
		private ImageView has_img;
		private ImageView post_hot;
		private ImageView post_new;
		private ImageView post_recom;
		private ImageView post_essence;
		private ImageView post_unread;

	}
	/**
	 * Opens the location screen for the given city and place name.
	 */
	private void gotoMap(String city,String location) {
		// Both city and location must be non-empty. A row shown with an empty city but a place
		// name therefore displays the name, and a tap gives the toast.
		if (!"".equals(city) && !"".equals(location)) {
			Intent intent = new Intent(mContext,LocationActivity.class);
			Bundle bundle = new Bundle();
			// The screen is opened with type 1, the city and the location as extras.
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", location);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else {
			ToastDialog.showToast(mContext, "信息不完整");
		}
	}

}
