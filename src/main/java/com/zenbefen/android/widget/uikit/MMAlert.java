/*
 * Provides a bottom-anchored menu dialog and a thin wrapper over ProgressDialog.show. showAlert
 * flattens the title, items, optional exit entry and cancel entry into AlertAdapter's parallel
 * lists of texts and row types. The row type chooses each row's layout and decides whether a tap
 * is reported. Any tap on an enabled row dismisses the dialog, and getSelectId converts the row
 * position back into the caller's index.
 */
package com.zenbefen.android.widget.uikit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择菜单和进度对话框
 */
public final class MMAlert {

	public interface OnAlertSelectId {
		/**
		 * @param whichButton 选中项的序号，从0开始；exit项的序号为items.length
		 */
		void onClick(int whichButton);
	}

	public static ProgressDialog showProgressDlg(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
	}

	/**
	 * 底部菜单：标题（可空）、各选项、exit项（可空）、取消。点选项后关闭并回调序号，点取消只关闭。
	 */
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		// The dialog is already shown when it is returned; the caller can keep the reference to
		// dismiss it later.
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		final AlertAdapter adapter = new AlertAdapter(context, title, items, exit);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				int which = adapter.getSelectId(position);
				// isEnabled disables title rows, so only item, exit and cancel taps reach this
				// listener. Cancel maps to -1, which skips the callback.
				if (which >= 0 && alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});

		// Gravity BOTTOM with MATCH_PARENT width spans the sheet across the bottom of the screen.
		// The attributes take effect only after being set back on the window.
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dlg.getWindow().setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	private static class AlertAdapter extends BaseAdapter {
		private static final int TYPE_TITLE = 0;
		private static final int TYPE_ITEM = 1;
		private static final int TYPE_EXIT = 2;
		private static final int TYPE_CANCEL = 3;

		private Context context;
		private List<String> texts = new ArrayList<String>();
		private List<Integer> types = new ArrayList<Integer>();
		/**
		 * Row index of the first item: 1 when a title is present and 0 without one. getSelectId
		 * subtracts this offset.
		 */
		private int firstItem;

		AlertAdapter(Context context, String title, String[] items, String exit) {
			this.context = context;
			if (!TextUtils.isEmpty(title)) {
				add(title, TYPE_TITLE);
			}
			firstItem = texts.size();
			// items must not be null. Each text is added exactly as given.
			for (String item : items) {
				add(item, TYPE_ITEM);
			}
			// Only a null exit omits the row; an empty string still adds one. The title, by
			// contrast, is checked with TextUtils.isEmpty.
			if (exit != null) {
				add(exit, TYPE_EXIT);
			}
			add(context.getString(R.string.app_cancel), TYPE_CANCEL);
		}

		private void add(String text, int type) {
			texts.add(text);
			types.add(type);
		}

		/**
		 * 行号转为回调的序号；标题和取消返回-1
		 */
		int getSelectId(int position) {
			int type = types.get(position);
			// Example: a title, three items and an exit give rows 0 to 5. Row 2 (the second item)
			// returns 1, row 4 (exit) returns 3, which equals items.length, and row 5 (cancel)
			// returns -1.
			return type == TYPE_ITEM || type == TYPE_EXIT ? position - firstItem : -1;
		}

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return texts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return types.get(position) != TYPE_TITLE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int layout;
			switch (types.get(position)) {
			case TYPE_TITLE:
				layout = R.layout.alert_dialog_menu_list_layout_title;
				break;
			case TYPE_EXIT:
				layout = R.layout.alert_dialog_menu_list_layout_special;
				break;
			case TYPE_CANCEL:
				layout = R.layout.alert_dialog_menu_list_layout_cancel;
				break;
			default:
				layout = R.layout.alert_dialog_menu_list_layout;
				break;
			}
			// convertView is not reused; every call inflates the layout chosen for the row's type.
			View view = LayoutInflater.from(context).inflate(layout, parent, false);
			((TextView) view.findViewById(R.id.popup_text)).setText(texts.get(position));
			return view;
		}
	}
}
