/*
 * On a cancelled dialog, closes every known SDK dialog and then tells the callback the dialog was
 * closed.
 */
package com.pelvavik.sdk.util;

import android.content.DialogInterface;

/**
 * 对话框关闭监听器类。
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final DialogCallback callback;

	/**
	 * 创建监听实例。
	 * 
	 * @param  dialogCallback SDK内对该对话框的处理
	 */
	public DialogCancelListener(DialogCallback dialogCallback) {
		this.callback = dialogCallback;
	}

	public final void onCancel(DialogInterface dialog) {
		// Dialogs are closed before onClose runs, so the callback may open a new dialog without it
		// being dismissed straight away.
		DialogHelper.dismissAll();
		callback.onClose();
	}
}
