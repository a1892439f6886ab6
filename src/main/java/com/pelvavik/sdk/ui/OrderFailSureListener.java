/*
 * Click handler that closes the activity's dialog, if there is one, and then calls clearDialog.
 */
package com.pelvavik.sdk.ui;

import android.view.View;

/**
 * 订单失败对话框的确定按钮：关闭对话框。
 */
final class OrderFailSureListener implements View.OnClickListener {

	final MoblieCardNextDealActivity activity;

	OrderFailSureListener(MoblieCardNextDealActivity cardNextDealActivity) {
		this.activity = cardNextDealActivity;
	}

	public final void onClick(View v) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// clearDialog runs even when the dialog was already null.
		MoblieCardNextDealActivity.clearDialog(activity);
	}
}
