/*
 * Runs the blocking Alipay PayTask.pay call off the UI thread. It then hands the raw result string
 * back to the AlipayActivity handler as a Message whose what is 1000, which is how the handler
 * tells this result apart.
 */
package com.pelvavik.sdk.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayRunnable implements Runnable {

    private final String orderInfo;
    final AlipayActivity activity;

    AlipayPayRunnable(AlipayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        String result = new PayTask(this.activity).pay(orderInfo, true);
        Message message = new Message();
        message.what = 1000;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
