/*
 * ChannelPayTask accepts it only when status is 1; it then stores orderId on the activity and
 * passes the whole object to PayUtils.startPay.
 */
package com.pelvavik.sdk.model;

/**
 * 微信支付下单结果，交给支付插件。
 */
public final class PayInfo {

	public int status;
	public String message;
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageView;
	public String sign;
	public String orderId;
}
