/*
 * Shows a clear icon as the EditText's right compound drawable only while the field has focus and
 * holds text; focus and text-change listeners switch it on and off. A touch released inside the
 * icon's strip empties the field, and the emptied text then hides the icon. Only the right
 * drawable is swapped, so left, top and bottom drawables set elsewhere stay.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norveno.cn.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; tapping the
 * button empties the field.
 */
public class AutoClearEditText extends EditText {
	private Drawable mClearDrawable;

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(R.drawable.auto_clear_selector);
		// setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are
		// set here to the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				setClearIconVisible(hasFocus && getText().length() > 0);
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, which is non-null only while the icon shows, so a tap on
		// a hidden icon does nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon lies between the start of the total right padding (padding, drawable and
			// gap) and the plain right padding. With width 300, total right padding 60 and right
			// padding 10, x must fall in (240, 290).
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}
}
