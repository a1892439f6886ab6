/*
 * Handles the exit dialog being cancelled: it closes the SDK dialogs, shows the floating window
 * again for a logged-in user, and reports that exit was cancelled.
 */
package com.pelvavik.sdk.util;

import android.content.DialogInterface;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.floatwindow.FloatWindow;

/**
 * 退出游戏对话框关闭监听器类。
 */
public final class ExitDialogCancelListener implements DialogInterface.OnCancelListener {
	
	private final ExitCallback callback;

	/**
	 * 创建监听实例。
	 * 
	 * @param listener SDK内对该对话框的处理
	 */
	public ExitDialogCancelListener(ExitCallback listener) {
		this.callback = listener;
	}

	public final void onCancel(DialogInterface dialog) {
		DialogHelper.dismissAll();
		// The floating window comes back only while YTAppService.loggedIn is true.
		if(YTAppService.loggedIn){
			FloatWindow.show();
		}
		callback.onExitCancelled();
		
	}
}
