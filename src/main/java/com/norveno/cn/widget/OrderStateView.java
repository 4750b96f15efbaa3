package com.norveno.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * State bar of an order: the steps 待护理 → 护理中 → 已完成, the steps reached in colour, or
 * 待护理 → 已取消 for a cancelled order. States as the order list reads them: 1/11 pending,
 * 2/12 in care, 3/13 done, 4-6/14-16 cancelled.
 */
public class OrderStateView extends LinearLayout {
	private static final int COLOR_DONE = Color.parseColor("#3cc9b0");
	private static final int COLOR_CURRENT = Color.parseColor("#ff7f66");
	private static final int COLOR_TODO = Color.parseColor("#999999");

	public OrderStateView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/** Shows the steps of orderState, each step an equal share of the display's width. */
	public void SetInfo(Display display, String orderState) {
		removeAllViews();
		int state;
		try {
			// % 10 folds both numberings together, e.g. 13 becomes 3; null, blank or non-numeric
			// text gives 0.
			state = Integer.parseInt(orderState == null ? "" : orderState.trim()) % 10;
		} catch (NumberFormatException e) {
			state = 0;
		}
		String[] steps;
		int reached;
		if (state >= 4 && state <= 6) {
			steps = new String[]{"待护理", "已取消"};
			reached = 1;
		} else {
			steps = new String[]{"待护理", "护理中", "已完成"};
			// reached is the index of the current step, e.g. state 2 gives 1 (护理中); state 0 gives
			// -1, so all steps are grey, and 7 to 9 colour all three as done.
			reached = state - 1;
		}
		int width = display == null ? 0 : display.getWidth();
		int stepWidth = width > 0 ? width / steps.length : 0;
		for (int i = 0; i < steps.length; i++) {
			TextView step = new TextView(getContext());
			step.setGravity(Gravity.CENTER);
			step.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			step.setPadding(0, 12, 0, 12);
			step.setText("● " + steps[i]);
			if (i < reached) {
				step.setTextColor(COLOR_DONE);
			} else if (i == reached) {
				// A finished order colours its last step as done, not as current.
				if (state == 3) {
					step.setTextColor(COLOR_DONE);
				} else {
					// For a cancelled order the reached step 已取消 stays grey.
					step.setTextColor(state >= 4 && state <= 6 ? COLOR_TODO : COLOR_CURRENT);
				}
			} else {
				step.setTextColor(COLOR_TODO);
			}
			// Without a display width each step gets weight 1, which also splits the row equally.
			LayoutParams params = stepWidth > 0
					? new LayoutParams(stepWidth, LayoutParams.WRAP_CONTENT)
					: new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			addView(step, params);
		}
	}
}
