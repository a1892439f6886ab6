/*
 * Success carries a PaymentResult; failure carries a code, a message and the money as text.
 */
package com.talrator.sdk.listener;

/**
 * 支付结果回调；失败时带回错误码、提示和金额。
 */
public interface OnPaymentListener {

	void onPaySuccess(PaymentResult paymentResult);

	void onPayFailure(int code, String message, String money);
}
