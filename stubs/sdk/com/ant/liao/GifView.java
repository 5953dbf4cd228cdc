/* Stand-in for the GifView library's com.ant.liao.GifView: a plain View (the app never gives it a
 * GIF, it only listens for clicks on it). */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
