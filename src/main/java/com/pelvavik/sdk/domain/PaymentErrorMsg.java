/*
 * AlipayHandler and PtbActivity set code to -1 when there is no server code or it can't be parsed.
 */
package com.pelvavik.sdk.domain;

/**
 * 支付失败的错误码、提示和金额。
 */
public final class PaymentErrorMsg {

	public int code;
	public String msg;
	public double money;
}
