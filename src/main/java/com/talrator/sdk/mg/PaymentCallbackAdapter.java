/*
 * Passes the manager's payment outcome to the game's payment listener. An error forwards its code,
 * its message and the money turned into text by String.valueOf. A success builds a PaymentResult
 * from the money, also turned into text, and the message.
 */
package com.talrator.sdk.mg;

import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.talrator.sdk.listener.PaymentResult;

final class PaymentCallbackAdapter implements OnPaymentListener {
    final MogeSDK sdk;
    private final com.talrator.sdk.listener.OnPaymentListener listener;

    PaymentCallbackAdapter(MogeSDK sdk, com.talrator.sdk.listener.OnPaymentListener onPayListener) {
        this.sdk = sdk;
        this.listener = onPayListener;
    }

    @Override
    public final void paymentError(PaymentErrorMsg paymentErrorMsg) {
        this.listener.onPayFailure(paymentErrorMsg.code, paymentErrorMsg.msg, String.valueOf(paymentErrorMsg.money));
    }

    @Override
    public final void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
        PaymentResult paymentResult = new PaymentResult();
        // Only money and msg reach PaymentResult. Unlike the login adapters, this one leaves the
        // floating view alone after notifying.
        paymentResult.money = String.valueOf(paymentCallbackInfo.money);
        paymentResult.msg = paymentCallbackInfo.msg;
        this.listener.onPaySuccess(paymentResult);
    }
}
