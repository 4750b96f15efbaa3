/*
 * Draws the ImageView's drawable as a centre-cropped disc inside the padded content area, with an
 * optional ring of border_width and border_color around it. onDraw turns the drawable into a
 * bitmap once for each new drawable instance and caches it. On every draw it then scales and
 * centres that bitmap through a BitmapShader to cover the inner circle and paints a circle with
 * it.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norveno.cn.R;

/**
 * ImageView showing its picture cut to a circle (centre-cropped), with an optional ring:
 * attributes border_width (dimension, default 0) and border_color (color, default black).
 */
public class CircleImageView extends ImageView {
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	/**
	 * The drawable last converted. A new instance from getDrawable triggers a fresh conversion,
	 * while plain redraws reuse mBitmap.
	 */
	private Drawable mCachedDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width,
				DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (drawable != mCachedDrawable) {
			mCachedDrawable = drawable;
			mBitmap = getBitmapFromDrawable(drawable);
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout gives a positive content size, or when no bitmap could be
		// made.
		if (mBitmap == null || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		// The ring takes the outer mBorderWidth pixels. A 100px square with border 4 gives radius
		// 50 and imageRadius 46.
		float imageRadius = radius - mBorderWidth;

		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float size = imageRadius * 2f;
		// The larger ratio makes the bitmap cover the whole disc. A 200x100 bitmap in a 92px disc
		// scales by max(0.46, 0.92) = 0.92 to 184x92, and the translate then puts its centre on
		// (cx, cy).
		float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f,
				cy - mBitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		// A border as wide as the radius leaves no room for the picture.
		if (imageRadius > 0) {
			canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so the circle sits half a border width inside the
			// edge and the ring stays within the content area.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			// Drawables without an intrinsic size, such as a ColorDrawable, report -1; a floor of
			// 2 keeps createBitmap given a valid size.
			int w = Math.max(drawable.getIntrinsicWidth(), 2);
			int h = Math.max(drawable.getIntrinsicHeight(), 2);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// Out of memory gives no bitmap, and onDraw then draws nothing.
			return null;
		}
	}
}
