/*
 * Sends clicks from SDK dialogs to a DialogCallback by comparing the clicked id with the static
 * buttons kept in DialogHelper. Every matching check closes all known dialogs first, then calls
 * its callback method.
 */
package com.pelvavik.sdk.util;

import android.view.View;

/**
 * 对话框点击监听器类。
 */
public final class DialogButtonClickListener implements View.OnClickListener {

	private final DialogCallback callback;

	public DialogButtonClickListener(DialogCallback dialogCallback) {
		this.callback = dialogCallback;
	}

	public final void onClick(View v) {
		// The buttons are static and shared by all dialogs, so the match is against whichever
		// dialog last assigned them; a null button is skipped.
		if ((DialogHelper.closeButton != null)
				&& (v.getId() == DialogHelper.closeButton.getId())) {
			// The checks are separate ifs, not else-if, so two buttons with the same id would each
			// fire their callback.
			DialogHelper.dismissAll();
			callback.onClose();
		}

		if ((DialogHelper.switchButton != null)
				&& (v.getId() == DialogHelper.switchButton.getId())) {
			DialogHelper.dismissAll();
			callback.onSwitchAccount();
		}

		if ((DialogHelper.logoutButton != null)
				&& (v.getId() == DialogHelper.logoutButton.getId())) {
			DialogHelper.dismissAll();
			callback.onLogout();
		}

		if ((DialogHelper.cancelButton != null)
				&& (v.getId() == DialogHelper.cancelButton.getId())) {
			DialogHelper.dismissAll();
			callback.onCancelClick();
		}
	}
}
