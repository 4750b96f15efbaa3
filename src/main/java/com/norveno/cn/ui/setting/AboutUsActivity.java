/*
 * Shows a fixed page. It inflates the layout, sets the top bar title and closes when the top bar's
 * left view is tapped.
 */
package com.norveno.cn.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;

/**
 * About page: the layout holds the company's cooperation, phone, e-mail and QQ lines.
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener {

	private TextView activity_back_btn;
	private TextView activity_title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_about_us);

		// The cast also succeeds if the layout uses a Button, since Button extends TextView.
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		activity_title_content.setText("关于我们");
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is given this listener.
		if (v.getId() == R.id.comm_top_bar_left_btn) {
			finish();
		}
	}

}
