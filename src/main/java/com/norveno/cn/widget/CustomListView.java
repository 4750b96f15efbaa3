/*
 * Adds pull-to-refresh and load-more to a ListView. The header is hidden by a negative top padding
 * equal to its measured height. While a refresh listener is set, onTouchEvent moves the state
 * through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, shrinks that padding as the
 * finger goes down, and calls onRefresh on a release past the full height. Loading more is guarded
 * by isLoadingMore, isLoadEnd and the refresh state. The caller ends each round with
 * onRefreshComplete, onLoadMoreComplete or setIsLoadEnd, which reset the flags and the texts.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveno.cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header, always at position 0 (so list positions are adapter
 * positions + 1), and, once a load listener is set, a load-more footer. Loading more starts when the
 * list comes to rest at its end or the footer is tapped, until setIsLoadEnd(true).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states; updateHeader picks the tip text, the spinner and the header padding from
	 * these.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel over header travel. */
	private static final int RATIO = 3;

	private View headView;
	private ProgressBar headProgressBar;
	private TextView headTipsTextView;
	private TextView headLastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	/**
	 * True once a gesture is being tracked from the list's top, with startY holding the touch y
	 * where tracking began; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;

	private View footerView;
	private TextView loadMoreTextView;
	private ProgressBar loadMoreProgressBar;
	private boolean showLoadMore = true;
	/**
	 * Set by setIsLoadEnd(true); loadMore then does nothing until initListState clears it.
	 */
	private boolean isLoadEnd;
	/**
	 * True from the moment loadMore calls the listener until the caller reports completion.
	 */
	private boolean isLoadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.customlistview_head, this, false);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with UNSPECIFIED gives the header's natural height before layout. That height
		// serves both as the hidden offset and as the release threshold.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A negative top padding as tall as the header pushes its content out of view until the
		// header is pulled.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footerView = inflater.inflate(R.layout.customlistview_listfooter_more, this, false);
		loadMoreTextView = (TextView) footerView.findViewById(R.id.load_more);
		loadMoreProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// This view registers itself as its own scroll listener, so it sees the list come to rest
		// at its end.
		super.setOnScrollListener(this);
		updateHeader();
		updateFooter();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		showFooter();
	}

	/** false: no footer row; loading more still starts at the end of the list. */
	public void setShowLoadMore(boolean showLoadMore) {
		this.showLoadMore = showLoadMore;
		// The footer is removed here; showFooter below adds it back only when showLoadMore is true
		// again.
		if (!showLoadMore && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
		showFooter();
	}

	/** true: every item is loaded, no more loading. Either way the page in hand has ended loading. */
	public void setIsLoadEnd(boolean isLoadEnd) {
		this.isLoadEnd = isLoadEnd;
		isLoadingMore = false;
		updateFooter();
	}

	/** Back to the first page: not refreshing, not loading, not at the end. */
	public void initListState() {
		state = DONE;
		isLoadEnd = false;
		isLoadingMore = false;
		updateHeader();
		updateFooter();
	}

	public void onRefreshComplete() {
		// Stamps the last-updated text with the current time, then the DONE state collapses the
		// header.
		state = DONE;
		headLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		updateHeader();
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
		updateFooter();
	}

	private void showFooter() {
		// The count check keeps the footer from being added twice when more than one setter calls
		// this.
		if (showLoadMore && loadMoreListener != null && getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
	}

	private void loadMore() {
		// At most one load runs at a time, with none after the last page and none during a
		// refresh.
		if (loadMoreListener == null || isLoadingMore || isLoadEnd || state == REFRESHING) {
			return;
		}
		// The flag is set before the listener runs, so a second trigger while loading is ignored
		// and the footer shows the spinner.
		isLoadingMore = true;
		updateFooter();
		loadMoreListener.onLoadMore();
	}

	private void updateFooter() {
		loadMoreProgressBar.setVisibility(isLoadingMore ? View.VISIBLE : View.GONE);
		if (isLoadingMore) {
			loadMoreTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else if (isLoadEnd) {
			loadMoreTextView.setText(R.string.p2refresh_end_load_more);
		} else {
			loadMoreTextView.setText(R.string.p2refresh_end_click_load_more);
		}
	}

	private void updateHeader() {
		switch (state) {
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			// Zero padding shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when position 0, the header row, is first visible, meaning
				// the list is at its top.
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts tracking at the first move that finds
				// the top reached.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					// The header moves a third of the finger travel. With headHeight 60, a 90px
					// drag gives pull 30 and top padding -30, so half the header shows; a 180px
					// drag gives pull 60, which is RELEASE_TO_REFRESH.
					int pull = (y - startY) / RATIO;
					int old = state;
					if (pull <= 0) {
						state = DONE;
					} else {
						state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						// Keeps the header row at the top of the list while its padding grows.
						setSelection(0);
						headView.setPadding(0, pull - headHeight, 0, 0);
					}
					// Texts are rewritten only when the state changes, not on every move.
					if (old != state) {
						updateHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHeader();
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					// A release short of the threshold collapses the header without a refresh.
					state = DONE;
					updateHeader();
				}
				break;
			default:
				break;
			}
		}
		// Every event is still passed on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Having more rows than headers and footers means adapter items exist. With the last row
		// visible, which is the footer when it shows, the list is resting at its end.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
