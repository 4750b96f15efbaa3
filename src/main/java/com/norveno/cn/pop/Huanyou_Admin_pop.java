/*
 * Wrap-content popup menu for managing one forum post: show/hide, featured, pinned and share. The
 * constructor stores the caller's listener and the post, inflates bbs_detail_pop, then calls
 * initView. initView binds the listener and labels each toggle from the post's flags, so it must
 * run after those fields are set.
 */
package com.norveno.cn.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;

public class Huanyou_Admin_pop extends PopupWindow {
    private final Activity mcontext;
    private View contentView;
    private TextView edit_show, edit_jinghua, edit_top, edit_share;
    private View.OnClickListener clickEvent;
    private BBSQuestionDetail mQuestionDetail;

    /**
     * 初始化帖子管理菜单
     *
     * @param context
     */
    public Huanyou_Admin_pop(final Activity context,
                             View.OnClickListener clickEvent, BBSQuestionDetail mQuestionDetail) {
        super(context);
        mcontext = context;
        this.clickEvent = clickEvent;
        this.mQuestionDetail = mQuestionDetail;
        // 导入布局
        contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.bbs_detail_pop, null);

        initView();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupAnimation);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // 点击菜单以外区域时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on ACTION_UP below layout_huanyou's bottom or left of its left edge.
                // For example, with the left edge at 400, lifting at x=120 closes the menu.
                int height = contentView.findViewById(R.id.layout_huanyou).getBottom();
                int left = contentView.findViewById(R.id.layout_huanyou).getLeft();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (y > height || x < left)) {
                    Huanyou_Admin_pop.this.dismiss();
                }
                return true;
            }
        });
    }

    private void initView() {
        edit_show = (TextView) contentView.findViewById(R.id.edit_show);
        edit_jinghua = (TextView) contentView.findViewById(R.id.edit_jinghua);
        edit_top = (TextView) contentView.findViewById(R.id.edit_top);
        edit_share = (TextView) contentView.findViewById(R.id.edit_share);

        // One listener serves all four items, so it must branch on view id.
        edit_show.setOnClickListener(clickEvent);
        edit_share.setOnClickListener(clickEvent);
        edit_jinghua.setOnClickListener(clickEvent);
        edit_top.setOnClickListener(clickEvent);
        // 精华状态
        if (mQuestionDetail.getIsGood().equals("1")) {
            edit_jinghua.setText("取消精华");
        } else {
            edit_jinghua.setText("设为精华");
        }
        // 置顶状态
        if (mQuestionDetail.getIsTop().equals("1")) {
            edit_top.setText("取消置顶");
        } else {
            edit_top.setText("设为置顶");
        }
        // 显示/隐藏状态
        if (mQuestionDetail.getIsVisable().equals("0")) {
            edit_show.setText("显示帖子");
        } else {
            edit_show.setText("隐藏帖子");
        }
    }

}
