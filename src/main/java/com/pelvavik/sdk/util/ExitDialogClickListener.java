/*
 * Handles exit-dialog buttons. Close acts like cancelling and brings the floating window back for
 * a logged-in user, without calling the callback. Exit reports the choice and then ends the
 * process.
 */
package com.pelvavik.sdk.util;

import android.view.View;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.floatwindow.FloatWindow;

/**
 * 退出游戏对话框点击监听器类。
 */
public final class ExitDialogClickListener implements View.OnClickListener {
	
	private final ExitCallback callback;
	
	/**
	 * 创建监听实例。
	 * 
	 * @param listener SDK内对该对话框的处理
	 */
	public ExitDialogClickListener(ExitCallback listener) {
		this.callback = listener;
	}

	public final void onClick(View v) {
		if ((DialogHelper.closeButton != null)
				&& (v.getId() == DialogHelper.closeButton.getId())) {
			DialogHelper.dismissAll();
			if(YTAppService.loggedIn) FloatWindow.show();
		}
		if ((DialogHelper.exitButton != null)
				&& (v.getId() == DialogHelper.exitButton.getId())) {
			DialogHelper.dismissAll();
			// The callback runs on this thread before System.exit, so it must finish its work
			// synchronously.
			callback.onExitConfirmed();
			System.exit(0);
		}
	}
}
