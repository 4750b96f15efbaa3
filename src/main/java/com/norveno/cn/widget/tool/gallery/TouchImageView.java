/*
 * The picture is drawn through one Matrix: fitImage sets a fit-and-centre base whenever the image
 * or view size changes, and pinch, double tap and drag post scale or translate onto it. saveScale
 * tracks zoom relative to that fit, and every change runs fixTrans, which clamps the translation
 * and recomputes the two edge flags.
 */
package com.norveno.cn.widget.tool.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture in the view and lets it be zoomed (pinch, double tap) and
 * panned. onLeftSide/onRightSide tell whether the picture's left/right edge is on screen, and
 * pagerCanScroll() whether it is unzoomed: GalleryViewPager turns pages only then.
 */
public class TouchImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	private final float[] m = new float[9];
	private final PointF last = new PointF();
	private int mode = NONE;
	/**
	 * Zoom relative to the fitted size, kept between 1 and 3.
	 */
	private float saveScale = MIN_SCALE;
	private float viewWidth;
	private float viewHeight;
	/**
	 * Size of the picture at scale 1, after fitting; fixTrans multiplies it by saveScale.
	 */
	private float origWidth;
	private float origHeight;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles between fitted and 2x around the tap point; zoomTo turns the
				// target into a factor, such as 1/2.7 when zoomed to 2.7.
				float target = saveScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}
		});
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	/** True while the picture is not zoomed, so the pager may take every swipe. */
	public boolean pagerCanScroll() {
		return mode != ZOOM && saveScale <= MIN_SCALE;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Every new drawable resets the zoom and refits.
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the picture to fit the view, centred, and forgets any zoom. */
	private void fitImage() {
		if (matrix == null) {
			// Called from the super constructor, before the fields exist.
			return;
		}
		viewWidth = getWidth();
		viewHeight = getHeight();
		Drawable drawable = getDrawable();
		saveScale = MIN_SCALE;
		matrix.reset();
		// Without a drawable or a laid-out size, the identity matrix is used and both edges count
		// as on screen.
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			origWidth = viewWidth;
			origHeight = viewHeight;
			onLeftSide = true;
			onRightSide = true;
			setImageMatrix(matrix);
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The smaller ratio fits the whole picture: a 540 by 540 image in a 1080 by 1920 view
		// scales by 2 to 1080 by 1080 and is moved down 420 to centre it.
		float scale = Math.min(viewWidth / dw, viewHeight / dh);
		origWidth = dw * scale;
		origHeight = dh * scale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - origWidth) / 2f, (viewHeight - origHeight) / 2f);
		fixTrans();
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event first; the scale detector sets mode to ZOOM, which keeps
		// the switch below from panning during a pinch.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				last.set(curr);
				mode = DRAG;
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging pans only a zoomed picture.
				if (mode == DRAG && saveScale > MIN_SCALE) {
					matrix.postTranslate(curr.x - last.x, curr.y - last.y);
					fixTrans();
					last.set(curr);
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting one finger of a pinch ends the gesture mode, so the remaining finger does
			// not pan until a new down.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
			default:
				break;
		}
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	private void zoomTo(float target, float focusX, float focusY) {
		float factor = target / saveScale;
		saveScale = target;
		matrix.postScale(factor, factor, focusX, focusY);
		fixTrans();
		setImageMatrix(matrix);
		invalidate();
	}

	/** Keeps the picture on screen (centred along a side where it is smaller than the view). */
	private void fixTrans() {
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];
		// The shown size comes from origWidth and saveScale, so saveScale must agree with the
		// scale held in the matrix.
		float contentWidth = origWidth * saveScale;
		float contentHeight = origHeight * saveScale;
		float fixX = getFixTrans(transX, viewWidth, contentWidth);
		float fixY = getFixTrans(transY, viewHeight, contentHeight);
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
		matrix.getValues(m);
		float x = m[Matrix.MTRANS_X];
		// One pixel of slack absorbs float rounding at the edges.
		onLeftSide = x >= -1f;
		onRightSide = x + contentWidth <= viewWidth + 1f;
	}

	private float getFixTrans(float trans, float viewSize, float contentSize) {
		// A picture smaller than the view is centred: the result moves trans to half the leftover
		// space.
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		// A larger picture may move only between viewSize - contentSize and 0: with a view 1080
		// wide and content 2160, a trans of -1200 is pushed back by 120.
		float minTrans = viewSize - contentSize;
		if (trans < minTrans) {
			return minTrans - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= factor;
			// Scaling past a limit pins saveScale and shrinks the factor to reach the limit
			// exactly: at 2.8 a factor of 1.2 would give 3.36, so the factor becomes 3 / 2.8,
			// about 1.07.
			if (saveScale > MAX_SCALE) {
				saveScale = MAX_SCALE;
				factor = MAX_SCALE / origScale;
			} else if (saveScale < MIN_SCALE) {
				saveScale = MIN_SCALE;
				factor = MIN_SCALE / origScale;
			}
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTrans();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			mode = NONE;
		}
	}
}
