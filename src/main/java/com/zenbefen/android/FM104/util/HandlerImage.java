/*
 * Decodes an image file at a reduced power-of-two scale so that large photos fit in memory.
 */
package com.zenbefen.android.FM104.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class HandlerImage {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 按inSampleSize缩小解码图片，长宽不小于480x800时逐次减半，用于上传和显示。
	 * 文件无法解码时返回null。
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Example: 3000x4000 passes at 2 (1500x2000) and at 4 (750x1000) but not at 8 (375 < 480),
		// so it decodes at 750x1000.
		while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
				&& options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
