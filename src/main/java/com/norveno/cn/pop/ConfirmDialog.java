/*
 * Two-button dialog built on the zice_tag_dlg layout. onCreate looks up the title, content, cancel
 * and confirm views, and the setters then change their text, visibility or listener. Those view
 * fields stay null until onCreate has run, which happens when the dialog is first created or
 * shown. The setters therefore belong after show() or showDialog().
 */
package com.norveno.cn.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norveno.cn.R;

public class ConfirmDialog extends Dialog {
    private TextView dlg_title, dlg_content;
    private TextView dlg_cancel, dlg_confirm;
    private Window window = null;
    private Context mContext;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setMTitle(String mTitle) {
        dlg_title.setText(mTitle);
        dlg_title.setVisibility(View.VISIBLE);
    }

    /**
     * Both buttons share one listener, which has to tell them apart by view id (R.id.dlg_cancel
     * versus R.id.dlg_confirm).
     */
    public void setmOnClickListener(View.OnClickListener clickEvent) {
        dlg_cancel.setOnClickListener(clickEvent);
        dlg_confirm.setOnClickListener(clickEvent);
    }

    public void setContent(String mContent) {
        dlg_content.setText(mContent);
        dlg_content.setVisibility(View.VISIBLE);
    }

    public void setPosContent(String mContent) {
        dlg_confirm.setText(mContent);
    }

    public void setDisContent(String mContent) {
        dlg_cancel.setText(mContent);
    }

    public void setTouchOutside(boolean isClickable) {
        setCanceledOnTouchOutside(isClickable);
    }

    public void setCancelShow(boolean isShow) {
        // GONE frees the cancel button's space instead of leaving an empty slot.
        dlg_cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zice_tag_dlg);
        // 弹窗标题
        dlg_title = (TextView) findViewById(R.id.choose_focus_label_title);
        // 弹窗内容
        dlg_content = (TextView) findViewById(R.id.result_textView);
        // 取消按钮
        dlg_cancel = (TextView) findViewById(R.id.dlg_cancel);
        // 确定按钮
        dlg_confirm = (TextView) findViewById(R.id.dlg_confirm);
    }

    /**
     * 设置弹出框位置
     *
     * @param x
     * @param y
     * @param rId
     */
    public void showDialog(int layoutResID, int x, int y, int rId) {
        // Applies the animation style and the x/y offsets to the window attributes before show().
        // Android measures x and y from the position set by the window's gravity.
        window = getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        show();
    }
}
