/*
 * Shows a ranked list of users from BBSListMinRenTangModel.mList. Each row has the rank text, a
 * nickname or falling back to the user name, labelled score and level lines, and an avatar. A
 * permission badge is chosen by getPermitLevelImg from the item's level string. Rows reuse their
 * view lookups through a tagged holder kept in a shared field.
 */
package com.norveno.cn.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSListMinRenTangDetail;
import com.norveno.cn.bbs.bean.BBSListMinRenTangModel;
import com.norveno.cn.util.ImageUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class BBSListMingrentangAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BBSListMinRenTangDetail> mList;
	/**
	 * Overwritten on every getView call; it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;
	private Context mContext;

	public BBSListMingrentangAdapter(Context context, BBSListMinRenTangModel mModel) {
		mInflater = LayoutInflater.from(context);
		this.mList = mModel.mList;
		mContext=context;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.bbs_list_mingrentang_adapter,null);
			holder.user_Rank = (TextView) convertView.findViewById(R.id.user_Rank);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_score = (TextView) convertView.findViewById(R.id.user_score);
			holder.user_level= (TextView) convertView.findViewById(R.id.user_level);
			holder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
			holder.tv_ranking=(ImageView)convertView.findViewById(R.id.tv_ranking);
			convertView.setTag(holder);  		
		}
		
		holder.user_Rank.setText(mList.get(position).getUserRank());
		if (!mList.get(position).getNickName().equals("")) {
			holder.user_name.setText(mList.get(position).getNickName());
		} else {
			holder.user_name.setText(mList.get(position).getUserName());//获取联系人昵称或用户账号
		}
		
		// A level outside 1 to 7 makes getPermitLevelImg return 0, and that 0 is passed straight
		// to setImageResource.
		holder.tv_ranking.setImageResource(getPermitLevelImg(mList.get(position).getLevel()));

		// Fixed labels are prefixed to the raw values: score "120" shows "总结分 : 120".
		holder.user_score.setText("总结分 : "+mList.get(position).getUserScore());
		holder.user_level.setText("等  级 : "+mList.get(position).getUserLevel());
		ImageUtils.setImageFast(mList.get(position).getImgUrl(), holder.user_image,R.drawable.user_default);
		return convertView;
	}

	public final class ViewHolder {
		public TextView user_Rank;
		public TextView user_name;
		public TextView user_score;
		public TextView user_level;
		private ImageView user_image;
		private ImageView tv_ranking;
	
	}

	/**
	 * Maps a permit level (1-7) to its badge drawable; 0 for anything else.
	 */
	private int getPermitLevelImg(String permitLevel) {
		// Starts at 0 so a failed parse falls through the switch to 0. Null, "" or "abc" are
		// caught and logged, and give 0; "8" parses but matches no case, so it also gives 0.
		int mPermitLevel = 0;
		int img = 0;
		try {
			mPermitLevel = Integer.parseInt(permitLevel);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (mPermitLevel) {
		case 1:
			img = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			img = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			img = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			img = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			img = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			img = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			img = R.drawable.icon_bbs_perm7;
			break;
		}
		return img;
	}

}
