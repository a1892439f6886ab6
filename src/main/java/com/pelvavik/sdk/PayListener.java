/*
 * Implements OnPaymentListener by writing each payment outcome under the game_sdk log tag. A
 * success logs the amount and message; a failure logs the code, message and amount. Neither path
 * changes state or calls into the held activity.
 */
package com.pelvavik.sdk;

import android.util.Log;

import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;

/**
 * 示例页面的支付回调：记录结果。
 */
final class PayListener implements OnPaymentListener {
    final YTSDKActivity activity;

    PayListener(YTSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void paymentSuccess(PaymentCallbackInfo callbackInfo) {
        Log.i("game_sdk", "sdkdemo+++++支付成功 money=" + callbackInfo.money + " msg=" + callbackInfo.msg);
    }

    @Override
    public final void paymentError(PaymentErrorMsg errorMsg) {
        Log.i("game_sdk", "sdkdemo++++支付失败 code=" + errorMsg.code + " msg=" + errorMsg.msg
                + " money=" + errorMsg.money);
    }
}
