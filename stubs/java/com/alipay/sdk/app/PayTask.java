// Stand-in for the Alipay payment SDK's com.alipay.sdk.app.PayTask, written from its caller
// (com.pelvavik.sdk.ui.AlipayPayRunnable).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付（替身）：不打开收银台，直接给出结果串
 * resultStatus={...};memo={...};result={...}。
 * 一律答未支付（6001 用户中途取消），除非测试自己调用 setPaid(true)，此时答 9000。
 */
public class PayTask {

	private static volatile boolean paid = false;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** 测试用：之后的支付是否答已支付。 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * @param orderInfo 订单信息
	 * @param isShowPayLoading 是否显示等待框（替身没有界面）
	 * @return 支付结果串
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// The activity kept by the constructor is never read, whereas the real PayTask shows its
		// cashier over it.
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
