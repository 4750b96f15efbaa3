/*
 * Builds a full-screen popup menu whose entries all report clicks to a single listener supplied by
 * the caller, who tells them apart by view id. The constructor inflates the layout, sets unread
 * indicators from counts read once from MyApplication, and attaches the listener to each text
 * entry and its surrounding row. A touch released below or to the left of the menu panel dismiss
 * the window. The indicators are not refreshed after construction, so a new instance is needed to
 * show changed counts.
 */
package com.norveno.cn.bbs.pop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.MyApplication;
import com.norveno.cn.R;

public class Huanyou_pop extends PopupWindow {
	private final Activity mcontext;
	private MyApplication myApplication;

	/**
	 * The window and its layout inflater are both built from this Activity. itemsOnClick receives
	 * clicks from every menu entry and every row.
	 */
	public Huanyou_pop(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.mcontext = context;
		myApplication = MyApplication.getInstance();
		final View contentView = LayoutInflater.from(mcontext).inflate(
				R.layout.huanyou_pop, null);

		TextView add_tag = (TextView) contentView.findViewById(R.id.add_tag);
		TextView my_shoucang = (TextView) contentView
				.findViewById(R.id.my_shoucang);
		TextView image_newnotice = (TextView) contentView
				.findViewById(R.id.image_newnotice);
		TextView my_focus = (TextView) contentView.findViewById(R.id.my_focus);

		TextView my_shoucang_unread = (TextView) contentView
				.findViewById(R.id.my_shoucang_unread);

		TextView my_focus_unread = (TextView) contentView
				.findViewById(R.id.my_focus_unread);

		RelativeLayout rl_my_focus = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_focus);
		RelativeLayout rl_my_question = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_question);
		RelativeLayout rl_my_shoucang = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_shoucang);
		RelativeLayout rl_my_reply = (RelativeLayout) contentView
				.findViewById(R.id.rl_my_reply);

		// The message badge shows the count itself; a count of zero hides the badge so that no "0"
		// appears.
		if (MyApplication.getUnReadImNum() == 0) {
			image_newnotice.setVisibility(View.GONE);
		} else {
			image_newnotice.setVisibility(View.VISIBLE);
			image_newnotice.setText(MyApplication.getUnReadImNum() + "");
		}

		// The favorite and follow indicators are only shown or hidden, and their counts are never
		// written into their text.
		if (MyApplication.getUnreadFavoriteNum() == 0) {
			my_shoucang_unread.setVisibility(View.GONE);
		} else {
			my_shoucang_unread.setVisibility(View.VISIBLE);
		}

		if (MyApplication.getUnreadAttendNum() == 0) {
			my_focus_unread.setVisibility(View.GONE);
		} else {
			my_focus_unread.setVisibility(View.VISIBLE);
		}

		TextView my_question = (TextView) contentView
				.findViewById(R.id.my_question);
		my_question.setOnClickListener(itemsOnClick);

		TextView my_reply = (TextView) contentView.findViewById(R.id.my_reply);
		my_reply.setOnClickListener(itemsOnClick);

		add_tag.setOnClickListener(itemsOnClick);
		my_shoucang.setOnClickListener(itemsOnClick);
		my_focus.setOnClickListener(itemsOnClick);

		// Rows get the same listener as their labels, so a tap on a row is reported as well as a
		// tap on its text.
		rl_my_question.setOnClickListener(itemsOnClick);
		rl_my_focus.setOnClickListener(itemsOnClick);
		rl_my_reply.setOnClickListener(itemsOnClick);
		rl_my_shoucang.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		// 点击内容区域之外时关闭弹窗
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's edges are read again on every touch, so they follow the panel's
				// current layout.
				int bottom = contentView.findViewById(R.id.layout_huanyou)
						.getBottom();
				int left = contentView.findViewById(R.id.layout_huanyou)
						.getLeft();

				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a release outside the panel closes the popup. For example, a touch
					// lifted at y=900 under a panel whose bottom is 600 dismisses it. x is
					// compared only with the left edge, so a touch to the right of the panel never
					// counts as outside.
					if (y > bottom || x < left) {
						dismiss();
					}
				}
				// The touch is reported as handled in every case, including touches that do not
				// dismiss the popup.
				return true;
			}
		});
	}
}
