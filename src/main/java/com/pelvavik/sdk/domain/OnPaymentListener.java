/*
 * The payment screens call exactly one of these for each finished order.
 */
package com.pelvavik.sdk.domain;

/**
 * 支付结果回调。
 */
public interface OnPaymentListener {

	void paymentSuccess(PaymentCallbackInfo callbackInfo);

	void paymentError(PaymentErrorMsg errorMsg);
}
