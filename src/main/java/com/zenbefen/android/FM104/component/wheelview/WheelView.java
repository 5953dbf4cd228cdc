/*
 * Draws a vertical column of adapter strings centred on the current item and turns vertical drags
 * into item changes. A drag builds up a pixel offset; each half row of travel moves the current
 * item by one and notifies listeners; release snaps the offset back to zero. Row height is twice
 * TEXT_SIZE and sets measuring, drawing and drag thresholds alike.
 */
package com.zenbefen.android.FM104.component.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择，中间一行为当前项
 */
public class WheelView extends View {
	/** 文字大小，像素 */
	public int TEXT_SIZE = 24;

	private ArrayListWheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Also sets the preferred height: 5 rows of 48 px at the default text size ask for 240 px.
	 */
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	/** 拖动中的偏移，像素 */
	private float scrollOffset = 0;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xff38c29a);
		linePaint.setStrokeWidth(2);
	}

	public void setAdapter(ArrayListWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Stores the index without a range check, since rows outside the adapter are skipped when
	 * drawing; the drag offset is left as it is.
	 */
	public void setCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// resolveSize lets an exact or smaller parent spec take priority over rows times row
		// height.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		// The baseline below is minus half of ascent (negative) plus descent, which centres the
		// glyphs on the middle of each row.
		textPaint.setTextSize(TEXT_SIZE);
		// 文字基线相对行中心的偏移
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
		// Draws one extra row past the visible half on each side, so a row sliding in during a
		// drag is already drawn; for 5 visible rows this covers offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Example: with a row height of 48, a 30 px downward drag leaves an offset of 30 > 24,
			// so the item moves up by one and the offset becomes -18.
			int itemHeight = getItemHeight();
			// 向下拖动露出前面的项，向上拖动露出后面的项
			while (scrollOffset > itemHeight / 2f && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the first or last item the loops stop, so this holds the offset within half a row
			// in either direction.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开后停在当前项
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
