/*
 * Called only when the index actually changes, which can happen several times during one drag.
 */
package com.zenbefen.android.FM104.component.wheelview;

/**
 * 滚轮当前项改变时回调
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
