/*
 * Displays an image with the MATRIX scale type and transforms it through one shared Matrix.
 * fitImage resets the matrix to fit the view centered and records that scale as mBaseScale. Pinch
 * gestures then scale about the fingers' focus point within limits, drags translate, and a
 * confirmed single tap becomes a click. The fit is redone whenever a bitmap is set or the view
 * size changes, which discards any zoom or pan.
 */
package com.zenbefen.android.widget.pic.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的ImageView。图片先按比例居中显示，单击触发OnClickListener。
 */
public class ImageViewTouch extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix = new Matrix();
	private float mBaseScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// 缩放限制在原始适配大小到其4倍之间
				float scale = getScale();
				// The factor is clamped so the resulting scale stays between mBaseScale and four
				// times it. For example, with a base of 0.5 and a current scale of 1.8, a
				// requested 1.5 is limited to 2.0 / 1.8 ≈ 1.11.
				float factor = Math.max(mBaseScale / scale,
						Math.min(mBaseScale * MAX_ZOOM / scale, detector.getScaleFactor()));
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are measured as the previous position minus the current one,
				// hence the negation.
				mMatrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(mMatrix);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// The pan detector is skipped while a pinch is in progress, so two-finger movement does
		// not also move the image.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Returning true for every event keeps the view receiving the rest of each gesture.
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// The scale is read from MSCALE_X alone, which holds because this matrix is only scaled
		// uniformly and translated, never rotated.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 按比例缩放到控件内居中显示
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Before layout the view size is 0. onSizeChanged calls this method again once the size is
		// known.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mBaseScale = getScale();
		setImageMatrix(mMatrix);
	}
}
