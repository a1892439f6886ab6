/*
 * Shows a server-supplied message as a long toast. WxPayQueryTask posts it to the activity handler
 * when the order status query returns error text, and it runs against the application context.
 */
package com.pelvavik.sdk.ui;

import android.widget.Toast;

final class ShowMessageToast implements Runnable {

    private final String message;
    final WxPayQueryTask parent;

    ShowMessageToast(WxPayQueryTask parent2, String message2) {
        this.parent = parent2;
        this.message = message2;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.callback.activity.getApplicationContext(),
                this.message, Toast.LENGTH_LONG).show();
    }
}
