/*
 * Turns the stock horizontal seek bar into a vertical one. It swaps width and height when
 * measuring and on size change, rotates the canvas when drawing, and replaces touch handling with
 * a mapping from Y to progress in which the top edge is the maximum.
 */
package com.zenbefen.android.FM104.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar（音量条），上端为最大值
 */
public class MySeekBar extends SeekBar {
	/**
	 * Kept here because the touch handling below bypasses the superclass, so the start and stop
	 * tracking callbacks have to be fired by hand.
	 */
	private OnSeekBarChangeListener mListener;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are passed swapped so the superclass measures a horizontal bar whose length is
		// this view's height; the result is then swapped back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 按竖直方向重新计算滑块位置
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgressByY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressByY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			setProgressByY(event.getY());
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void setProgressByY(float y) {
		// Example: with max 100 and height 200, a touch at y 50 gives 100 - 25 = 75; touches above
		// or below the view are clamped to max or 0.
		int progress = getMax() - (int) (getMax() * y / getHeight());
		setProgress(Math.max(0, Math.min(getMax(), progress)));
	}
}
