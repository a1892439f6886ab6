/*
 * Background loop that asks the server for the state of activity.orderId every two seconds while
 * activity.polling is true. Each round parses the reply into a PayOrder and posts it to
 * activity.handler with what = 10, where PaymentHandler decides whether to keep polling. Stopping
 * is cooperative: the handler or cancel listener clears polling, and the loop ends after its
 * current sleep.
 */
package com.pelvavik.sdk.ui;

import android.os.Message;
import android.util.Log;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态轮询处理任务。
 */
final class OrderPollingTask implements Runnable {

	final MoblieCardNextDealActivity activity;

	OrderPollingTask(MoblieCardNextDealActivity cardNextDealActivity) {
		this.activity = cardNextDealActivity;
	}

	public final void run() {
		
		// 请求失败时沿用上一次的结果
		PayOrder payOrder = null;
		// polling is read once per round, so a change made by the handler takes effect only after
		// the current request and two-second sleep finish.
		while (activity.polling) {
			
			try {
				SdkServerApi api = SdkServerApi.getInstance(activity.getApplication());
				String re = api.queryOrderId(activity.orderId,YTAppService.appId);
				Log.i("game_sdk", "服务端返回的data："+re);
				JSONObject obj = new JSONObject(re);
				// A new PayOrder is made only after the reply parses; if the request or JSONObject
				// parse throws, the previous round's object (or null on the first round) is sent
				// again.
				payOrder = new PayOrder();
				try {
					// Missing or null keys fall back to code 0 and sign "", and PaymentHandler
					// treats code 0 as "keep waiting".
					payOrder.code = (obj.isNull("a") ? 0 : obj.getInt("a"));
					payOrder.sign = (obj.isNull("b") ? "" : obj.getString("b"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = Message.obtain();
			// 10 is the only what value PaymentHandler acts on.
			msg.what = 10;
			msg.obj = payOrder;
			activity.handler.sendMessage(msg);

			try {
				Thread.currentThread();
				// An interrupt is only logged and does not end the loop; only polling does.
				Thread.sleep(2000L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}
}
