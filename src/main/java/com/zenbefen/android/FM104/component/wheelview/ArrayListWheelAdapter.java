/*
 * Gives WheelView the item count and text from the stored list; edits to that list show on the
 * next redraw.
 */
package com.zenbefen.android.FM104.component.wheelview;

import java.util.ArrayList;

/**
 * 字符串列表的滚轮数据
 */
public class ArrayListWheelAdapter {
	private ArrayList<String> items;

	public ArrayListWheelAdapter(ArrayList<String> items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.size();
	}

	public String getItem(int index) {
		return items.get(index);
	}
}
