/*
 * Full-screen popup listing five fixed order-status filters. A tap on a row goes to the caller's
 * OnItemClickListener with the row position, and a touch released outside the list closes the
 * popup.
 */
package com.norveno.cn.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norveno.cn.R;
import com.norveno.cn.adapter.ForumListAdapter;

import java.util.ArrayList;

public class Forum_Pop extends PopupWindow {
    private final Activity mcontext;
    private ForumListAdapter mForumListAdapter;
    private ArrayList<String> mForumList;
    /**
     * 初始化订单状态选择菜单
     *
     * @param context
     */
    public Forum_Pop(final Activity context,
                     AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        mcontext = context;
        // 导入布局
        final View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.forum_popup, null);
        // Positions 0 to 4 follow this order: all orders, awaiting care, in care, completed,
        // cancelled.
        mForumList=new ArrayList<>();
        mForumList.add("全部订单");
        mForumList.add("待护理");
        mForumList.add("护理中");
        mForumList.add("已完成");
        mForumList.add("已取消");
        ListView list = (ListView) contentView.findViewById(R.id.forum_listview);
        mForumListAdapter = new ForumListAdapter(context, mForumList);
        list.setAdapter(mForumListAdapter);
        list.setOnItemClickListener(itemsOnClick);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupAnimation);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // 点击列表以外区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to contentView, the same frame as the list's
                // bottom and right edges. For example, with the list bottom at 600, a finger
                // lifted at y=800 dismisses the popup, while one lifted at y=300 within the list
                // width does not.
                int height = contentView.findViewById(R.id.forum_listview).getBottom();
				int width = contentView.findViewById(R.id.forum_listview).getRight();
                int y = (int) event.getY();
				int x=(int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP
						&&(y>height||x>width)) {
					Forum_Pop.this.dismiss();
                }
                // Returning true consumes every touch that reaches the background, including
                // ACTION_DOWN, so the rest of the same gesture keeps arriving here.
                return true;
            }
        });
    }




}
