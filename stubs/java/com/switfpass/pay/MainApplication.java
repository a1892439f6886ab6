// Stand-in for the SwiftPass payment SDK's com.switfpass.pay.MainApplication, written from its caller
// (com.pelvavik.sdk.ui.AlipayWapTask).
package com.switfpass.pay;

/**
 * 支付类型常量。
 */
public class MainApplication {

	/** 支付宝 wap 支付 */
	public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
}
