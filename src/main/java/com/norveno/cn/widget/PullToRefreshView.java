/*
 * The header is the first child and is hidden by a negative top margin equal to its height;
 * pulling changes that margin. onInterceptTouchEvent takes over a downward drag only when the
 * content is at its top, onTouchEvent then moves the header and switches between the pull and
 * release states, and a release with the header fully shown enters REFRESHING, which ignores
 * touches until onHeaderRefreshComplete() hides the header again.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveno.cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical container for one list or scroll view (its content) with a pull-down header
 * (layout widget_refresh_header). Pulling down while the content is scrolled to its top shows the
 * header; released beyond the header's height it stays, spinning, and the OnHeaderRefreshListener
 * is told; onHeaderRefreshComplete() hides it again.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private View mHeaderView;
	/**
	 * Natural height of the header, measured once in init; it is both the hiding margin and the
	 * limit of the pull.
	 */
	private int mHeaderViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private View mContentView;
	private int mHeaderState = PULL_TO_REFRESH;
	private float mLastMotionY;
	/**
	 * mDownY is where the gesture started and decides interception; mLastMotionY is the previous
	 * point and drives each step of the pull.
	 */
	private float mDownY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_header,
				this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured before any layout pass so its height is known for the hiding
		// margin.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Index 0 puts the header ahead of the children inflated from XML, which is why
		// onFinishInflate takes child 1 as the content.
		addView(mHeaderView, 0, params);
		mHeaderTextView.setText("下拉刷新");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no XML child, mContentView stays null and the content counts as always at the top.
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				mDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = y - mDownY;
				// The whole distance since the down event must exceed the touch slop, so small or
				// upward moves, and any move during a refresh, stay with the content.
				if (mHeaderState != REFRESHING && deltaY > mTouchSlop && isContentAtTop()) {
					// Restarting from here makes the first pull step in onTouchEvent begin at the
					// point of interception.
					mLastMotionY = y;
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false during a refresh leaves the header where headerRefreshing put it.
		if (mHeaderState == REFRESHING) {
			return false;
		}
		float y = event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				float deltaY = y - mLastMotionY;
				mLastMotionY = y;
				// Half of the finger's way, so the pull feels heavier than a scroll.
				setHeaderTopMargin(getHeaderTopMargin() + (int) (deltaY * 0.5f));
				updateHeaderState();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A margin of 0 or more means the whole header was pulled into view. With a header
				// 100 high, the margin starts at -100, and 240 pixels of pull move it by 120 to
				// 20, so the release starts a refresh.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
					mHeaderState = PULL_TO_REFRESH;
				}
				return true;
			default:
				return false;
		}
	}

	private boolean isContentAtTop() {
		View content = mContentView;
		if (content == null) {
			return true;
		}
		if (content instanceof AdapterView<?>) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			// The first row must be the first item and must not be scrolled above the top padding.
			return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		return !content.canScrollVertically(-1);
	}

	private void updateHeaderState() {
		int topMargin = getHeaderTopMargin();
		// Text and arrow change only when the state flips, not on every move.
		if (topMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新");
			mHeaderImageView.setRotation(180f);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderImageView.setRotation(0f);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The header slides between hidden and twice its height shown.
		params.topMargin = Math.max(-mHeaderViewHeight, Math.min(topMargin, mHeaderViewHeight));
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/** Shows the spinning header and asks the listener to refresh. */
	private void headerRefreshing() {
		// The state is set first so onTouchEvent ignores further touches while the listener works.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0f);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Hides the header after a refresh and notes the time of the update. */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		// The update time is written only after a real refresh; a call while idle just resets the
		// header.
		if (mHeaderState == REFRESHING) {
			mHeaderUpdateTextView.setText("最近更新："
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		mHeaderState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
