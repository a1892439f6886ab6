// Stand-in for the SwiftPass payment SDK's com.switfpass.pay.activity.PayPlugin, written from its
// callers (com.pelvavik.sdk.ui.AlipayWapTask, ChargeActivity.onActivityResult).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

/**
 * 支付插件（替身）：不打开支付页，在主线程把结果交回调用的 Activity 的 onActivityResult，
 * 附加值 "resultCode"："success" 为已支付，"fail" 为未支付。
 * 一律答未支付，除非测试自己调用 setPaid(true)。
 */
public class PayPlugin {

	public static final int REQUEST_CODE = 0x5f1f;

	private static volatile boolean paid = false;

	/** 测试用：之后的支付是否答已支付。 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
		final boolean success = paid;
		final Intent data = new Intent();
		data.putExtra("resultCode", success ? "success" : "fail");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE,
							success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
