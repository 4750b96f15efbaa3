/*
 * Two-button prompt dialog with an optional title and message, bound to the zice_tag_dlg layout in
 * onCreate. The text and listener setters need the views that onCreate binds on the first show(),
 * so they must be called after it. Setting the title or content also makes that view visible.
 * showDialog applies a window animation and an x/y offset before showing.
 */
package com.norveno.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norveno.cn.R;

public class ConfirmJoinDialog extends Dialog {

    private TextView dlg_title, dlg_content, dlg_confirm, dlg_cancel;
    private Window window = null;

    public ConfirmJoinDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMTitle(String mTitle) {
        dlg_title.setText(mTitle);
        dlg_title.setVisibility(View.VISIBLE);
    }

    public void setmOnClickListener(View.OnClickListener clickEvent) {
        // Both buttons share clickEvent, so it must tell them apart by view id.
        dlg_cancel.setOnClickListener(clickEvent);
        dlg_confirm.setOnClickListener(clickEvent);
    }

    public void setContent(String mContent) {
        dlg_content.setText(mContent);
        dlg_content.setVisibility(View.VISIBLE);
    }

    public void setPosContent(String mContent) {
        // Replaces the confirm label; setDisContent does the same for the cancel label.
        dlg_confirm.setText(mContent);
    }

    public void setDisContent(String mContent) {
        dlg_cancel.setText(mContent);
    }

    public void setTouchOutside(boolean isClickable) {
        setCanceledOnTouchOutside(isClickable);
    }

    public void setCancelShow(boolean isShow) {
        /// 写死设置为不显示，忽略 isShow
        dlg_cancel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zice_tag_dlg);
        dlg_title = (TextView) findViewById(R.id.choose_focus_label_title);
        dlg_content = (TextView) findViewById(R.id.result_textView);
        dlg_cancel = (TextView) findViewById(R.id.dlg_cancel);
        dlg_confirm = (TextView) findViewById(R.id.dlg_confirm);
    }

    /**
     * x and y are offsets from the window's gravity position, and rId is a window animation style
     * resource.
     */
    public void showDialog(int layoutResID, int x, int y, int rId) {
        window = this.getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        this.show();
    }
}
