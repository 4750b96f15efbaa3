/*
 * Dialog that lists PriceDetail entries through a PriceListAdapter and forwards item clicks to the
 * listener given at construction. The list, adapter and listener are wired in onCreate, which runs
 * on the first show(). setTitle and setOnBackClickListener touch views bound there, so they must
 * come after it. showDialog sets the window animation and x/y offset, then shows the dialog.
 */
package com.norveno.cn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.adapter.PriceListAdapter;
import com.norveno.cn.bean.PriceDetail;

import java.util.List;

public class ListDialog extends Dialog {

    private ListView dlgListview;

    private Activity mContext;

    private TextView dept_back, dialog_title;

    private Window window = null;
    private List<PriceDetail> mList;

    private String mTitle;

    private PriceListAdapter pricelistadapter;

    private AdapterView.OnItemClickListener itemClick;

    public ListDialog(Activity context, int theme, List<PriceDetail> mList,
                      AdapterView.OnItemClickListener itemClick) {
        super(context, theme);
        mContext = context;
        this.mList = mList;
        this.itemClick = itemClick;
    }

    public void setTouchOutside(boolean isClickable) {
        setCanceledOnTouchOutside(isClickable);
    }

    /**
     * Overloads Dialog.setTitle for String arguments and writes to the layout's title view rather
     * than the window title.
     */
    public void setTitle(String mTitle) {
        dialog_title.setText(mTitle);
    }

    public void setOnBackClickListener(View.OnClickListener clickEvent) {
        dept_back.setOnClickListener(clickEvent);
        // Attaching a listener also makes the cancel view visible.
        dept_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_list_dialog);
        dlgListview = (ListView) this.findViewById(R.id.dlg_listview);

        dialog_title = (TextView) findViewById(R.id.dialog_title);
        dept_back = (TextView) findViewById(R.id.dept_back);
        // The back view is relabelled as a cancel action (取消), whatever text the layout gives it.
        dept_back.setText("取消");


        pricelistadapter = new PriceListAdapter(mContext, mList);
        dlgListview.setAdapter(pricelistadapter);
        dlgListview.setOnItemClickListener(itemClick);
    }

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
