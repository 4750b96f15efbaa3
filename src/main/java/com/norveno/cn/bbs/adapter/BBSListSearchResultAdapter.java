/*
 * Shows search results as HuanYouDetail rows with a display name, a sex label looked up in
 * StringUtil.sex_type, and an avatar with a default image. Unlike the sibling adapters, it reuses
 * any non-null convertView without checking its tag.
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
import com.norveno.cn.bbs.bean.HuanYouDetail;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BBSListSearchResultAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, which is then held by reference.
     */
    private List<HuanYouDetail> mActiveList = new ArrayList<HuanYouDetail>();
    private ViewHolder holder;
    private Context mContext;
    
    public BBSListSearchResultAdapter(Context mContext,
            List<HuanYouDetail> mActiveList) {
        this.mContext = mContext;
        this.mActiveList = mActiveList;
    }

    @Override
    public int getCount() {
        return mActiveList.size();
    }

    @Override
    public Object getItem(int position) {
        return mActiveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is assumed to carry this ViewHolder as its tag; a view without
        // one yields a null holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.im_search_by_lastlogintime, null);
            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.sex = (TextView) convertView.findViewById(R.id.huanyou_sex);
            holder.img_search = (ImageView) convertView.findViewById(R.id.huanyou_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The name falls back from IM nickname to nickname to user name.
        if(!mActiveList.get(position).getIMNickName().equals("")){
        	holder.username.setText(mActiveList.get(position).getIMNickName().toString());
        }else if(!mActiveList.get(position).getNickName().equals("")){
        	holder.username.setText(mActiveList.get(position).getNickName().toString());
        }else {
        	holder.username.setText(mActiveList.get(position).getUserName().toString());
        }
        
        // Sex is parsed as an int and used as an index into StringUtil.sex_type. A non-numeric or
        // out-of-range value throws. An empty sex clears the text a recycled row showed.
        if(!mActiveList.get(position).getSex().equals("")){
        	holder.sex.setText(StringUtil.sex_type[Integer.valueOf(mActiveList.get(position).getSex().toString())]);
        }else{
        	holder.sex.setText("");
        }
       
      
            // The default avatar drawable is passed along with the URL for cases where the image
            // is not available.
            ImageUtils.setImageFast(mActiveList.get(position).getImgUrl(), holder.img_search, R.drawable.user_default);
      
        
        return convertView;
    }

    /**
     * Caches the three view lookups per row.
     */
    public class ViewHolder {
        TextView username,sex;
        ImageView img_search;
    }

}
