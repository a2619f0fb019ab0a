/*
 * Wraps a list dialog built once in the constructor. show and dismiss act on that same instance,
 * so it can be shown again after closing.
 */
package com.weldatix.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项对话框(日程的提醒选择)：点一项交给监听者并关闭；dismiss也可关闭
 */
public class DialogHelper {
	private final AlertDialog dialog;

	public DialogHelper(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
		// With setItems, a tap runs the listener and then closes the dialog.
		dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
