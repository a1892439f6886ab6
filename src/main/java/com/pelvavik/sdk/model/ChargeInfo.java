/*
 * One flag per payment method, plus code and message for the response status.
 */
package com.pelvavik.sdk.model;

/**
 * 游戏可用的支付方式：1 为可用，0 为不可用。
 */
public final class ChargeInfo {

	public int code;
	public String message;
	public int alipay;
	public int ptb;
	public int wxpay;
	public int alipayWap;
}
