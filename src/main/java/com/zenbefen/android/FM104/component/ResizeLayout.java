/*
 * A linear layout that passes every size change after the first layout to a single listener, with
 * both the new and the old dimensions.
 */
package com.zenbefen.android.FM104.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 布局大小变化（如软键盘弹出、收起）时通知监听者
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 首次布局（原大小为0）不是大小变化
		if (mListener != null && oldh != 0) {
			// Example: a height dropping from 1200 to 700 reports OnResize(w, 700, w, 1200), while
			// the initial 0 to 1200 is not reported.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
