/*
 * Cancel action for the card-payment wait screen: closes its dialog, stops the order poll, reports
 * a payment error to the game and closes the screen.
 */
package com.pelvavik.sdk.ui;

import android.view.View;

import com.pelvavik.sdk.domain.PaymentErrorMsg;

/**
 * 支付取消按钮点击。
 */
final class PaymentCancelClickListener implements View.OnClickListener {

	final MoblieCardNextDealActivity activity;

	PaymentCancelClickListener(MoblieCardNextDealActivity cardNextDealActivity) {
		this.activity = cardNextDealActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
		// Polling is stopped before the error is reported, so no late poll result reaches
		// PaymentHandler and sends a second outcome.
		activity.stopPolling();
		PaymentErrorMsg refMsg = new PaymentErrorMsg();
		
		// Cancellation is always reported as code 2 with money 0.0, whatever amount was being
		// paid.
		refMsg.code = 2;
		refMsg.msg = "支付未成功";
		refMsg.money = 0.0;
		
		ChargeActivity.paymentListener.paymentError(refMsg);

		activity.finish();
	}
}
