/*
 * Binds each reply in a forum thread to a list row. A row shows the reply text, author, time,
 * floor label, avatar, level badge, the first attached image and at most three nested sub-replies.
 * getView fills a cached ViewHolder, then calls addComments, which builds one TextView per
 * sub-reply with coloured spans on the names and the time. The holder field is shared state:
 * getView assigns it for the current row and addComments writes the see-more view through it, so
 * addComments must run inside getView after that assignment. Avatar and image taps start
 * activities directly; other taps go to the ListClickListener as numeric codes.
 */
package com.norveno.cn.bbs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.HuanYouInfoActivity;
import com.norveno.cn.bbs.bean.BBSReplyDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.bbs.bean.QuestionReplyDetail;
import com.norveno.cn.bean.DeptReplyDetail;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.NameUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.norveno.cn.widget.BBsGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

@SuppressLint("HandlerLeak")
public class BBSDetailAdapter extends BaseAdapter {

	/**
	 * The holder of the row getView is binding right now; it is reassigned on every call and
	 * addComments reads it.
	 */
	ViewHolder holder = null;
	private List<BBSReplyDetail> mAList;
	private Activity mContext;
	private ListClickListener listClick;
	
	/**
	 * The list is kept by reference, so the caller changes it in place and then refreshes the
	 * adapter.
	 */
	public BBSDetailAdapter(Activity c, List<BBSReplyDetail> mList,ListClickListener click) {
		super();
		mAList = mList;
		mContext = c;
		listClick = click;
	}

	@Override
	public int getCount() {
		return mAList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the reply bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is treated like a missing one and inflated again, so the
		// cast in the else branch always finds a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.block_detail_question_list_other, null);
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder.userName = (TextView) convertView.findViewById(R.id.qusetion_username);
			holder.question_content = (TextView) convertView.findViewById(R.id.question_text);
			holder.question_time = (TextView) convertView.findViewById(R.id.question_time);
			holder.floor = (TextView) convertView.findViewById(R.id.floor);
			holder.question_imageview = (ImageView) convertView.findViewById(R.id.question_imageview);
			holder.detail_level = (ImageView) convertView.findViewById(R.id.detail_level);
			holder.reply_sub_linearLayout = (LinearLayout) convertView.findViewById(R.id.detail_comment_lay);
			holder.reply_textview = (TextView) convertView.findViewById(R.id.reply_textview);
			holder.detail_see_more=(TextView) convertView.findViewById(R.id.detail_see_more);
			holder.reply_imageview = (ImageView) convertView.findViewById(R.id.reply_imageview);
			holder.detail_line1=convertView.findViewById(R.id.detail_line1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared static is updated from this row's own text view right before the conversion
		// calls below.
		XMPPHelper.textSize = holder.question_content.getTextSize();
		if (mAList.get(position).getContent().contains("https://www.") || mAList.get(position).getContent().contains("http://www.")) {
			holder.question_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, mAList.get(position).getContent(), false));
		} else {
			holder.question_content.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, mAList.get(position).getContent().replace("www.", " www."), false));
		}
		holder.question_time.setText(TimeUtil.getTimeFormat(mAList.get(position).getAddTime()));
		holder.userName.setText(NameUtil.getReplyShowName(mAList.get(position)));
		// The floor value is turned into a string with toString and wrapped by setFloorsStr.
		setFloorsStr(holder.floor, mAList.get(position).getFloor().toString());
		ImageUtils.setImageFastRound(mAList.get(position).getReplyImgUrl().toString(), holder.question_imageview, R.drawable.user_default);
		
		/* 回复的回复内容 */
		List<QuestionReplyDetail> mList = mAList.get(position).SubReplyList;
		// With no sub-replies, the sub-reply block, its divider line and the see-more link are all
		// hidden.
		if (mList.size() == 0) {
			holder.reply_sub_linearLayout.setVisibility(View.GONE);
			holder.detail_line1.setVisibility(View.GONE);
			holder.detail_see_more.setVisibility(View.GONE);
		} else {
			holder.reply_sub_linearLayout.setVisibility(View.VISIBLE);
			holder.detail_line1.setVisibility(View.VISIBLE);
			// A recycled row may still hold the previous row's sub-reply views, so they are
			// cleared before addComments adds new ones.
			holder.reply_sub_linearLayout.removeAllViews();
			addComments(holder.reply_sub_linearLayout,position);
		}
		
		// The profile screen receives only the reply author's user id and user type.
		holder.question_imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HuanYouDetail mHuanYouDetail = new HuanYouDetail();
				mHuanYouDetail.setUserId(mAList.get(position).getReplyUserId());
				mHuanYouDetail.setUserType(mAList.get(position).getReplyUserType());
				Bundle bundle = new Bundle();
				bundle.putSerializable("mHuanYouDetail", mHuanYouDetail);
				Intent go_to_userinfo = new Intent(mContext,HuanYouInfoActivity.class);
				go_to_userinfo.putExtras(bundle);
				mContext.startActivity(go_to_userinfo);
			}
		});
		
		/* 设置图片 */
		
		if(mAList.get(position).getImgList().size()>0){
			ImageUtils.setImageFast(mAList.get(position).ImgList.get(0).getPhotoPath(), holder.reply_imageview, R.drawable.banner_new);
			holder.reply_imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An empty photo path opens nothing.
					if(!mAList.get(position).ImgList.get(0).getPhotoPath().equals("")){
						ImageDetail mImageDetail=new ImageDetail();
						mImageDetail.setPhotoPath(mAList.get(position).ImgList.get(0).getPhotoPath());
						DeptReplyDetail mDeptReplyDetail=new DeptReplyDetail();
						mDeptReplyDetail.imgList.add(mImageDetail);
						Intent intent = new Intent(mContext, BBsGalleryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("imageurls", mDeptReplyDetail);
						intent.putExtras(bundle);
						// The gallery always starts at index "0", passed as a string, because it
						// receives only this one image.
						intent.putExtra("index", "0");
						mContext.startActivity(intent);
					}
				}
			});
			
			holder.reply_imageview.setVisibility(View.VISIBLE);
		}else{
			holder.reply_imageview.setVisibility(View.GONE);
		}
		
		// Unparsable or out-of-range levels give resource id 0; see getPermitLevelImg.
		holder.detail_level.setImageResource(getPermitLevelImg(mAList.get(position).getReplyUserLevel()));
		holder.reply_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listClick != null) {
					// Reports code 1101 with this row's position and the fixed values 0 and 1; the
					// listener decides what happens next.
					listClick.execute(1101, position, 0, 1);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Adds sub-reply views to lay and sets the see-more link through the shared holder. It expects
	 * lay to be empty already; getView clears it first.
	 */
	private void addComments(final LinearLayout lay, final int pos) {
		List<QuestionReplyDetail> list = mAList.get(pos).getSubReplyList();
		int size = list.size();
		// See-more appears only when there are more than three sub-replies, e.g. 5 shows it and 3
		// hides it.
		if (size > 3) {
			holder.detail_see_more.setVisibility(View.VISIBLE);
		}else{
			holder.detail_see_more.setVisibility(View.GONE);
		}
		holder.detail_see_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reports code 1107 with the row position; the third argument is the tapped view's
				// id minus one.
				listClick.execute(1107, pos, arg0.getId()-1, 0);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Five dp converted to pixels, used as top and bottom padding for each sub-reply.
		int pad = (int) DeviceInfo.typedValueApplyDimension(mContext,5f);
		// At most three sub-replies are drawn; the rest are reached through see-more.
		if(size>3){size=3;}
		for (int i = 0; i < size; i++) {
			TextView commentItem = new TextView(mContext);
			commentItem.setPadding(0, pad, 0, pad);
			commentItem.setTextColor(mContext.getResources().getColor(R.color.black_text));
			commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			QuestionReplyDetail postReply = list.get(i);
			SpannableString ss;
			StringBuffer sbBuffer = new StringBuffer();
			// An empty parent name gives the form "name: content time"; otherwise "name 回复 parent:
			// content time".
			if ("".equals(postReply.getParentName())) {
				sbBuffer.append(getSubName(postReply) + ": ");
				// E.g. sub name "Ann" and content "hi": pos1 = 5 after "Ann: ", pos2 = 7, so 0..5
				// is tinted in the title colour and 7..end, the time, in gray.
				int pos1 = sbBuffer.length();
				sbBuffer.append(postReply.getSubContent());
				int pos2 = sbBuffer.length();
				sbBuffer.append(" " + TimeUtil.getTimeFormat(postReply.getSubAddTime()));
				ss = new SpannableString(sbBuffer.toString());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), 0, pos1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray_99)), pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				// E.g. "Ann" then " 回复 " then "Bob: ": pos1 = 3, pos2 = 7, pos3 = 12, so both
				// names get the title colour, the word between them keeps the default colour, and
				// the trailing time is gray.
				sbBuffer.append(getSubName(postReply));
				int pos1 = sbBuffer.length();
				sbBuffer.append(" 回复 ");
				int pos2 = sbBuffer.length();
				sbBuffer.append(getParentName(postReply) + ": ") ;
				int pos3 = sbBuffer.length();
				sbBuffer.append(ConfigUtils.convertNormalStringToSpannableString(mContext, postReply.getSubContent(),true));
				int pos4 = sbBuffer.length();
				sbBuffer.append(" " + TimeUtil.getTimeFormat(postReply.getSubAddTime()));
				ss = new SpannableString(sbBuffer.toString());
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), 0, pos1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_title)), pos2, pos3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray_99)), pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ConfigUtils.convertNormalStringToSpannableString(mContext, ss,true);
			commentItem.setText(ss);
			// Ids start at 1, so the listener's id - 1 is the index in SubReplyList, e.g. the
			// third item has id 3 and index 2.
			commentItem.setId(i+1);
			commentItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					listClick.execute(1105, pos, arg0.getId()-1, 0);
				}
			});
			
			lay.addView(commentItem, params);
		}
	}
	
	/**
	 * Picks the first non-empty value among nickname, user name and user id, and returns "" when
	 * all three are empty.
	 */
	private String getSubName(QuestionReplyDetail mReply){
		String name = "";
		if (!mReply.getSubNickName().equals("")){
			name = mReply.getSubNickName();
		}else if (!mReply.getSubUserName().equals("")) {
			name = mReply.getSubUserName();
		}else if (!mReply.getSubUserId().equals("")) {
			name = mReply.getSubUserId();
		}
		return name;
	}
	
	/**
	 * Uses the parent name when it is non-empty, otherwise the parent user id, otherwise "".
	 */
	private String getParentName(QuestionReplyDetail mReply){
		String name = "";
		if (!mReply.getParentName().equals("")) {
			name = mReply.getParentName();
		} else if (!mReply.getParentUserId().equals("")) {
			name = mReply.getParentUserId();
		}
		return name;
	}
	/**
	 * 设置楼层文字
	 */
	private void setFloorsStr(TextView tv, String floor){
		tv.setText("第"+floor+"楼");
	}
	
	/**
	 * Maps a level string to its badge drawable: "3" gives icon_bbs_perm3. A parse failure is
	 * logged and leaves lv at 0, so "abc", "0" or "8" all return 0.
	 */
	private int getPermitLevelImg(String level){
		int lv=0;
		int resId=0;
		try {
			lv=Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		switch (lv) {
		case 1:
			resId=R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId=R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId=R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId=R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId=R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId=R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId=R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		
		return resId;
	}
	
	
	
	/**
	 * Caches the row's child views after the first findViewById pass; getView keeps it as the
	 * row's tag.
	 */
	public final class ViewHolder {
		public ImageView question_imageview;
		public ImageView detail_level;
		public TextView question_content;
		public TextView question_time;
		public TextView floor;
		public TextView userName;
		public LinearLayout reply_sub_linearLayout;
		public TextView reply_textview;
		public TextView detail_see_more;
		public ImageView reply_imageview;
		private View detail_line1;
	}
}
