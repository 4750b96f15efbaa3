/*
 * Places the visible children in rows, using the same wrap rule in both passes: onMeasure measures
 * each child against the inner width and adds up row heights, and onLayout walks the children
 * again with the final width, starting a new row when the next child would cross the right padding
 * edge. Gone children take no space.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips, certificate pictures) out left to right and wraps to a new row
 * when a row is full, without gaps between chips or rows.
 */
public class FixGridLayout extends ViewGroup {
	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width no child ever wraps, so all children share one row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingRight();
		int left = getPaddingLeft();
		int x = left;
		int y = getPaddingTop();
		int rowHeight = 0;
		int inRow = 0;
		int usedWidth = 0;
		// A child may be at most as wide as the inner width, so a single child never needs more
		// than one row.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The inRow check keeps an oversized first child on the current row instead of
			// wrapping before it. With padding 10 and a width of 250, maxRight is 240: children
			// 100 wide end at 110 and 210, and the third would reach 310, so it starts a new row.
			if (inRow > 0 && x + cw > maxRight) {
				x = left;
				y += rowHeight;
				rowHeight = 0;
				inRow = 0;
			}
			x += cw;
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, ch);
			inRow++;
		}
		int height = y + rowHeight + getPaddingBottom();
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingRight(),
				widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int x = left;
		int y = getPaddingTop();
		int rowHeight = 0;
		int inRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (inRow > 0 && x + cw > maxRight) {
				x = left;
				y += rowHeight;
				rowHeight = 0;
				inRow = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
			inRow++;
		}
	}
}
