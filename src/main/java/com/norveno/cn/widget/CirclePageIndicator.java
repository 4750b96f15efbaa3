/*
 * Draws one ringed dot per adapter page of a bound ViewPager, plus a filled dot that slides
 * between them as the pager scrolls. setViewPager makes this view the pager's page-change
 * listener, so a caller's own listener must go through setOnPageChangeListener, which receives
 * every event passed on. onPageScrolled stores the page and the scroll fraction, and onDraw places
 * the filled dot at (page + fraction) dot spacings from the first centre.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot for each page of a ViewPager in a centred row, the current page's dot filled and
 * following the swipe. No layout sets attributes on it, so its look is fixed: ringed dots of
 * radius 3dp, the filled one green.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final float mRadius;
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	/**
	 * The caller's listener. Each pager callback reaches it after this view has updated.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Fraction of the way from mCurrentPage toward the next page; 0 while the pager rests.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.parseColor("#FFDDDDDD"));
		mPaintStroke.setStrokeWidth(1 * density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.parseColor("#FF3CC9B0"));
		mRadius = 3 * density;
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// An adapter that shrank can leave the stored page past the last dot, so it is clamped to
		// keep the filled dot on the row.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		// Dot centres are three radii apart, which is one diameter plus one radius of gap.
		float threeRadius = mRadius * 3;
		float dY = getPaddingTop() + mRadius;
		// First centre is the content middle, minus half of count times the spacing, plus one
		// radius. With 4 dots, radius 3, content width 100 and no padding: 3 + 50 - 18 = 35, so
		// the centres fall at 35, 44, 53 and 62.
		float longOffset = getPaddingLeft() + mRadius
				+ ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f)
				- ((count * threeRadius) / 2.0f);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(longOffset + (i * threeRadius), dY, mRadius, mPaintStroke);
		}
		// Halfway from page 1 to page 2 gives (1 + 0.5) * 9 = 13.5px past the first centre,
		// between the second and third dots.
		float cx = (mCurrentPage + mPageOffset) * threeRadius;
		canvas.drawCircle(longOffset + cx, dY, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The page is moved only when the last scroll ended at rest; during a swipe,
		// onPageScrolled keeps the dot following the finger.
		if (mPageOffset == 0) {
			mCurrentPage = position;
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
	}

	private int measureLong(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		int count = getCount();
		int padding = getPaddingLeft() + getPaddingRight();
		// Wanted width is count diameters, count - 1 radius gaps and the padding, plus 1 for
		// rounding. Four dots of radius 3 give 24 + 9 + 1 = 34.
		int result = (int) (padding + (count * 2 * mRadius) + (count - 1) * mRadius + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	private int measureShort(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		int padding = getPaddingTop() + getPaddingBottom();
		// Height is one diameter plus vertical padding, plus 1 for rounding.
		int result = (int) (2 * mRadius + padding + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}
}
