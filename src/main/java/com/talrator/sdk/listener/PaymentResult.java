/*
 * Plain holder for a successful payment's amount and message, both as strings.
 */
package com.talrator.sdk.listener;

/**
 * 支付成功的金额（文本）和提示。
 */
public class PaymentResult {

	public String money;
	public String msg;
}
