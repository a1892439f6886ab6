// Stand-in for the SwiftPass payment SDK's com.switfpass.pay.bean.RequestMsg, written from its caller
// (com.pelvavik.sdk.ui.AlipayWapTask).
package com.switfpass.pay.bean;

/**
 * 下单后交给支付插件的请求：预支付 token 和支付类型。
 */
public class RequestMsg {

	private String tokenId;
	private String tradeType;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
