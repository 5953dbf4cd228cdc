/*
 * Inflates R.layout.custom_toast, puts the text in its message view, and returns a Toast using
 * that view and the given duration. The toast is not shown; callers must call show().
 */
package com.zenbefen.android.library.basehz.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.jnvoice.R;

/**
 * 自定义样式的Toast
 */
public class CustomToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
