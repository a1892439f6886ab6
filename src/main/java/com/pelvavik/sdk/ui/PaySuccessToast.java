/*
 * Shows a long "payment succeeded" toast from the activity's application context; WxPayQueryTask
 * posts it to the activity handler once the order is confirmed.
 */
package com.pelvavik.sdk.ui;

import android.widget.Toast;

final class PaySuccessToast implements Runnable {

    final WxPayQueryTask parent;


    PaySuccessToast(WxPayQueryTask parent2) {
        this.parent = parent2;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.callback.activity.getApplicationContext(),
                "支付成功", Toast.LENGTH_LONG).show();
    }
}
