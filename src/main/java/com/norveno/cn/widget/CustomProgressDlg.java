/*
 * Progress dialog whose message text is fixed at construction and copied into the title view when
 * onCreate lays out the dialog. It cannot be dismissed by touching outside it.
 */
package com.norveno.cn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveno.cn.R;

/**
 * 
 * 自定义的 dialog
 * 
 */
public class CustomProgressDlg extends Dialog {
	private TextView title;
	private ProgressBar progress;

	private View.OnClickListener vOnClickListener;

	private ImageButton close_dlg;

	private String content;

	Activity context;

	/**
	 * content is kept until onCreate, because the title view does not exist before the dialog is
	 * created.
	 */
	public CustomProgressDlg(Activity context, int theme, String content) {
		super(context, theme);
		this.context = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_item_progress_dlg);
		setCanceledOnTouchOutside(false);
		title = (TextView) findViewById(R.id.title);
		title.setText(content);
		progress = (ProgressBar) findViewById(R.id.progress);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
