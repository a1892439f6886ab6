/*
 * Turns an Alipay result string into a payment callback. getResultStatus extracts the status text,
 * and report sends success for 9000 or an error otherwise to ChargeActivity's static
 * paymentListener. handleMessage runs report for message 1000, then closes ChargeActivity and the
 * Alipay activity.
 */
package com.pelvavik.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.util.ActivityStack;

/**
 * 支付宝支付结果处理handler：结果串中 resultStatus 为 9000 即支付成功。
 */
final class AlipayHandler extends Handler {

	final AlipayActivity activity;

	AlipayHandler(AlipayActivity alipayActivity) {
		this.activity = alipayActivity;
	}

	/**
	 * 取出结果串 resultStatus={...};memo={...};result={...} 中的 resultStatus。
	 */
	static String getResultStatus(String result) {
		String key = "resultStatus={";
		// A null input or a missing key gives an empty string, which report turns into error code
		// -1.
		if (result == null || result.indexOf(key) < 0) {
			return "";
		}
		int start = result.indexOf(key) + key.length();
		// The search for "}" starts after the value, so "resultStatus={6001};memo={}" yields
		// "6001".
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}

	/**
	 * 把支付宝支付结果报告给充值监听：9000 为成功，否则以 resultStatus 为错误码。
	 */
	static void report(double money, String result) {
		String resultStatus = getResultStatus(result);
		Log.i("game_sdk", "alipay resultStatus: " + resultStatus);
		if ("9000".equals(resultStatus)) {
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			info.money = money;
			info.msg = "支付成功";
			ChargeActivity.paymentListener.paymentSuccess(info);
		} else {
			PaymentErrorMsg errorMsg = new PaymentErrorMsg();
			errorMsg.money = money;
			errorMsg.msg = "支付未成功";
			try {
				// "6001" gives code 6001; an empty or non-numeric status fails to parse and falls
				// back to -1.
				errorMsg.code = Integer.parseInt(resultStatus);
			} catch (NumberFormatException e) {
				errorMsg.code = -1;
			}
			ChargeActivity.paymentListener.paymentError(errorMsg);
		}
	}

	public final void handleMessage(Message msg) {
		// Any other message code is ignored, and both activities stay open.
		if (msg.what != 1000) {
			return;
		}
		report(activity.money, (String) msg.obj);
		ActivityStack.getInstance().finishActivity("ChargeActivity");
		activity.finish();
	}
}
