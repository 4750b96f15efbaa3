/*
 * Withdrawal confirmation dialog that shows the amount, bank and date of a withdrawal, with a
 * confirm button and a cancel view. The views are bound in onCreate, which runs on the first
 * show(), so the text and listener setters must be called after that or they reach null fields.
 * showDialog positions, animates and shows the window.
 */
package com.norveno.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.util.TimeUtil;

public class ConfirmDialog extends Dialog {

    private Button confirm_btn;
    private TextView canelview, tixian_money, Withdrawal_date, Withdrawal_bank;
    private Window window = null;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMTitle(String mTitle) {
    }

    /**
     * One listener serves both the cancel view and the confirm button, so it must tell them apart
     * by view id.
     */
    public void setmOnClickListener(View.OnClickListener clickEvent) {
        canelview.setOnClickListener(clickEvent);
        confirm_btn.setOnClickListener(clickEvent);
    }

    public void setContent(String mContent) {
        // Wraps the amount in a fixed sentence: "100" gives 成功提现100元.
        tixian_money.setText("成功提现" + mContent + "元");
    }

    public void setWithdrawalBank(String bank) {
        Withdrawal_bank.setText(bank);
    }

    public void setDate(String date) {
        Withdrawal_date.setText(TimeUtil.getDateFromtime(date));
    }

    public void setPosContent(String mContent) {
    }

    public void setDisContent(String mContent) {
    }

    public void setTouchOutside(boolean isClickable) {
        setCanceledOnTouchOutside(isClickable);
    }

    public void setCancelShow(boolean isShow) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_dlg);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        canelview = (TextView) findViewById(R.id.canelview);
        tixian_money = (TextView) findViewById(R.id.tixian_money);
        Withdrawal_bank = (TextView) findViewById(R.id.Withdrawal_bank);
        Withdrawal_date = (TextView) findViewById(R.id.Withdrawal_date);
    }

    public void showDialog(int layoutResID, int x, int y, int rId) {
        window = this.getWindow();
        window.setWindowAnimations(rId);
        WindowManager.LayoutParams wl = window.getAttributes();
        // x and y are offsets from the window's gravity position, not absolute screen coordinates.
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
        this.show();
    }
}
