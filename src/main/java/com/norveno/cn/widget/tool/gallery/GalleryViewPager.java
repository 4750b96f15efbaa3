/*
 * A ViewPager that lets the image on the current page decide whether a horizontal drag turns the
 * page or stays with the image. Both touch handlers measure the finger's offset from the last
 * ACTION_DOWN. They pass the event to ViewPager only if one of four conditions holds: the image
 * allows paging; the image sits at its right edge and the finger moves left; it sits at its left
 * edge and the finger moves right; or there is no offset yet and the image is at either edge.
 * ACTION_UP is always forwarded first so ViewPager sees every gesture end.
 */
package com.norveno.cn.widget.tool.gallery;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    /**
     * Must point at the image on the visible page before the first touch event arrives, since both
     * handlers dereference it unconditionally.
     */
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of pointer 0 at ACTION_DOWN; both handlers measure from it, so intercept and touch
     * see the same offset for one gesture.
     */
    PointF last;

    // 返回相对按下位置的位移，无位移信息时返回null
    private float[] handleMotionEvent(MotionEvent event) {
        float[] result = null;
        int eventAction = event.getAction();

        // Masking removes pointer-index bits so only the action type is compared. For example,
        // down at x=300 and a move to x=220 gives diff[0] = -80, a leftward drag.
        switch (eventAction & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                result = new float[]{curr.x - last.x,
                        curr.y - last.y};
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        int eventAction = event.getAction();
        // Forwarded before any checks so ViewPager always ends its drag state, even when the
        // conditions below keep the result false.
        if ((eventAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(event);
        }
        float[] diff = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            // An IllegalArgumentException from ViewPager is logged and the event is simply not
            // intercepted.
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
            result = super.onInterceptTouchEvent(event);
        } else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
            result = super.onInterceptTouchEvent(event);
        } else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            result = super.onInterceptTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Same rules as onInterceptTouchEvent, applied to events that ViewPager is already
        // handling.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }
        float[] diff = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            result = super.onTouchEvent(event);
        } else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
            result = super.onTouchEvent(event);

        } else if (diff != null && mCurrentView.onLeftSide
                && diff[0] > 0) {
            result = super.onTouchEvent(event);

        } else if (diff == null
                && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
