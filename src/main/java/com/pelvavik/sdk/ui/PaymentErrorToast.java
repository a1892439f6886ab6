/*
 * Shows a long toast saying the payment failed because the order id is empty; WxPayCallback posts
 * it to the activity handler when onSuccess finds no order id.
 */
package com.pelvavik.sdk.ui;

import android.widget.Toast;

final class PaymentErrorToast implements Runnable {

    final WxPayCallback callback;


    PaymentErrorToast(WxPayCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public final void run() {
        Toast.makeText(this.callback.activity.getApplicationContext(),
                "支付异常，订单Id为空", Toast.LENGTH_LONG).show();
    }
}
