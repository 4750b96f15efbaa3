/*
 * Lists questions from a BBSListModel, showing the content as a spannable via XMPPHelper, the
 * formatted ask time and the reply count. It also sets an unread marker, a state label and badges
 * for image, new, recommended, hot and good. Rows reuse their view lookups through a tagged holder
 * kept in a shared field.
 */
package com.norveno.cn.bbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSListModel;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;

public class BBSMainMyQuestionListAdapter extends BaseAdapter {
	
	public boolean isEnd = true;
	private ViewHolder holder=null;
	/**
	 * The model is kept rather than its list, and every call reads mQList.List afresh, so a new
	 * list assigned to the model is picked up.
	 */
	private BBSListModel mQList;


	private LayoutInflater mInflater;
	private Activity mContext;

	public BBSMainMyQuestionListAdapter(Activity context, BBSListModel mModel) {
		mInflater = LayoutInflater.from(context);
		this.mQList = mModel;
		mContext=context;

	}

	@Override
	public int getCount() {
		return mQList.List.size();
	}

	@Override
	public Object getItem(int position) {
		return mQList.List.get(position);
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
			convertView = mInflater.inflate(R.layout.bbs_main_my_question_list,null);  			
			holder.question_text = (TextView) convertView.findViewById(R.id.question_content);
			holder.question_time = (TextView) convertView.findViewById(R.id.question_time);
			holder.answer_num = (TextView) convertView.findViewById(R.id.answer_num);
			holder.unread_img= (TextView) convertView.findViewById(R.id.unread_img);
			holder.question_state = (TextView) convertView.findViewById(R.id.question_state);
			holder.has_img =(ImageView)convertView.findViewById(R.id.has_img);
			holder.is_hot = (ImageView) convertView .findViewById(R.id.is_hot);
			holder.is_new = (ImageView) convertView .findViewById(R.id.is_question_new);
			holder.is_tuijian = (ImageView) convertView .findViewById(R.id.is_tuijian);
			holder.is_jing = (ImageView) convertView .findViewById(R.id.is_jing);
			convertView.setTag(holder);  		
		}
		// Static field on XMPPHelper, set before each conversion; it holds the text size of the
		// last row bound.
		XMPPHelper.textSize=holder.question_text.getTextSize();
		holder.question_text.setText(XMPPHelper.convertNormalStringToSpannableString(mContext,mQList.List.get(position).getContent().toString(),false));
		holder.question_time.setText(TimeUtil.getTimeFormat(mQList.List.get(position).getAskTime().toString()));
		holder.answer_num.setText(mQList.List.get(position).getReplyNum());
		
		// The unread marker is shown only when isRead is exactly "0"; "1", "" or any other value
		// hides it.
		if(mQList.List.get(position).getIsRead().equals("0")){
        	holder.unread_img.setVisibility(View.VISIBLE);
        	
        }else{
        	holder.unread_img.setVisibility(View.GONE);
        }
        
		// The state label is visible only for state "1".
		if(mQList.List.get(position).getState().equals("1")){
			holder.question_state.setVisibility(View.VISIBLE);
		}else{
			holder.question_state.setVisibility(View.GONE);
		}
		
		if (mQList.List.get(position).getHasImg().equals("1")) {
				holder.has_img.setVisibility(View.VISIBLE);
			} else {
				holder.has_img.setVisibility(View.GONE);
			}
		
		// Unlike BBSListAdapter, askTime goes to isTodayAsk with no empty-string check, so the new
		// badge depends on isTodayAsk's handling of "".
		if (TimeUtil.isTodayAsk(mQList.List.get(position).getAskTime().toString())) {
			holder.is_new.setVisibility(View.VISIBLE);
		}else{
			holder.is_new.setVisibility(View.GONE);
			
		}
		// Each flag shows its icon only when it equals "1"; every branch sets visibility, so
		// recycled rows never keep stale badges.
		if (mQList.List.get(position).getIsRecommend().equals("1")) {
			holder.is_tuijian.setVisibility(View.VISIBLE);
		} else {
			holder.is_tuijian.setVisibility(View.GONE);
		}
		if (mQList.List.get(position).getHasImg().equals("1")) {
			holder.has_img.setVisibility(View.VISIBLE);
		} else {
			holder.has_img.setVisibility(View.GONE);
		}
		if (mQList.List.get(position).getIsHot().equals("1")) {
			holder.is_hot.setVisibility(View.VISIBLE);
		} else {
			holder.is_hot.setVisibility(View.GONE);
		}
		if (mQList.List.get(position).getIsGood().equals("1")) {
			holder.is_jing.setVisibility(View.VISIBLE);
		} else {
			holder.is_jing.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's ten view lookups for reuse.
	 */
	public final class ViewHolder {
		public TextView question_text;
		public TextView question_time;
		public TextView answer_num;
		public TextView unread_img;
		public TextView question_state;
		private ImageView has_img;
		private ImageView is_hot;
		private ImageView is_new;
		private ImageView is_tuijian;
		private ImageView is_jing;
	}

}
