/*
 * AlipayHandler and PtbActivity fill it with the paid amount and a message.
 */
package com.pelvavik.sdk.domain;

/**
 * 支付成功的金额和提示。
 */
public final class PaymentCallbackInfo {

	public double money;
	public String msg;
}
