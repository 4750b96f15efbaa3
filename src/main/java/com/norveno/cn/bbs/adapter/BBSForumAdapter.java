/*
 * Binds a list of ForumDetail items to recycled ListView rows and routes taps either to a forum
 * screen or back to the owner. Each row shows the forum name, a follower count and a circular
 * image. Tapping the row opens BBSListActivity with the ForumDetail as a serializable extra under
 * "mForumDetail". The follow button is styled from getIsMyForum and shown only when canEdit is
 * "true". Tapping it sends code 1012 and the row position to the AdapterReturnListener, so the
 * owner performs the change.
 */
package com.norveno.cn.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.adapter.AdapterReturnListener;
import com.norveno.cn.bbs.BBSListActivity;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.widget.CircularImage;

import java.util.List;

public class BBSForumAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and read on every call, so edits made by the owner show up
     * once the list view rebinds.
     */
    public List<ForumDetail> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private String canEdit="";
	private AdapterReturnListener adapterListener;
	public BBSForumAdapter(Context context, List<ForumDetail> mList,AdapterReturnListener  adapterListener,String canEdit ) {
		mInflater = LayoutInflater.from(context);
		this.adapterListener=adapterListener;
		mContext=context;		
		this.mList = mList;
		this.canEdit =canEdit;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the ForumDetail, so callers must read mList to
		// get the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A reused view with no tag is treated like a missing one, and a fresh row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bbsforum_recom_list_item,null);
			holder.forumImage = (CircularImage) convertView .findViewById(R.id.block_head);
			holder.forum_name=(TextView)convertView.findViewById(R.id.block_title);
			holder.block_add=(TextView)convertView.findViewById(R.id.block_add);
			holder.attent_count=(TextView)convertView.findViewById(R.id.block_content);
			convertView.setTag(holder);
		}
		
		holder.forum_name.setText(mList.get(position).getForumName());
		// An empty count shows as zero: "" gives "0人 关注", and "12" gives "12人 关注".
		holder.attent_count.setText(("".equals(mList.get(position).getAttentCount())? "0" :mList.get(position).getAttentCount()) + "人 关注");
		ImageUtils.setImageFast(mList.get(position).getForumUrl(), holder.forumImage,	R.drawable.focus_default);
		// Set again on every bind, so a recycled row opens the item at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent huanyou_tag_intent = new Intent(BBSForumAdapter.this.mContext,BBSListActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("mForumDetail", mList.get(position));
				huanyou_tag_intent.putExtras(bundle);
				BBSForumAdapter.this.mContext.startActivity(huanyou_tag_intent);
				
			}
		});
		// Both branches set background, colour and text, so a recycled row never keeps the other
		// state's look.
		if ("1".equals(mList.get(position).getIsMyForum())) {
			holder.block_add.setBackgroundResource(R.drawable.btn_bg_white_with_green_frame);
			holder.block_add.setTextColor(mContext.getResources().getColor(R.color.activity_title));
			holder.block_add.setText(mContext.getString(R.string.cancel_attention));
		} else {
			holder.block_add.setBackgroundResource(R.drawable.btn_green_bg_selector);
			holder.block_add.setTextColor(mContext.getResources().getColor(R.color.white_button));
			holder.block_add.setText(mContext.getString(R.string.add_attention));
		}
		// Only the exact string "true" shows the button; any other value, including the default
		// empty string, hides it.
		if(canEdit.equals("true"))
		{
			holder.block_add.setVisibility(View.VISIBLE);
		}else{
			holder.block_add.setVisibility(View.GONE);
		}
		
		holder.block_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1012 is only passed through; the listener decides what it means.
				adapterListener.execute(1012,	position);
			}
		});
		return convertView;
	}
	private class ViewHolder {
		CircularImage forumImage;
		TextView forum_name;
		TextView attent_count;	
		TextView block_add;	
	}

}
