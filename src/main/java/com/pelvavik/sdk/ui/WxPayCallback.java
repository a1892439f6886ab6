/*
 * Receives the WeChat payment outcome for ChargeActivity. Success does not report a payment on its
 * own: it checks that WxPayOrderTask stored an order id and then starts WxPayQueryTask to confirm
 * that order with the server. Failure and cancel each report code -1 to the static payment
 * listener and finish the activity.
 */
package com.pelvavik.sdk.ui;

import android.text.TextUtils;

import com.pelvavik.sdk.PayCallback;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.util.DialogHelper;

final class WxPayCallback implements PayCallback {

    final ChargeActivity activity;


    WxPayCallback(ChargeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onSuccess() {
        if (TextUtils.isEmpty(this.activity.orderId)) {
            this.activity.handler.post(new PaymentErrorToast(this));
        } else {
            // WxPayQueryTask dismisses this dialog once the status query returns.
            this.activity.dialog = DialogHelper.createLoadingDialog(this.activity,
                    "正在充值中，请稍等");
            new WxPayQueryTask(this).execute();
        }
    }

    @Override
    public final void onFail() {
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        // The reported money is the WeChat amount when discounts are on, and the base price
        // otherwise.
        errorMsg.money = this.activity.discountEnabled ? PayType.WXPAY.amount : this.activity.money;
        errorMsg.msg = "用户充值失败！";
        errorMsg.code = -1;
        ChargeActivity.paymentListener.paymentError(errorMsg);
        this.activity.finish();
    }

    @Override
    public final void onCancel() {
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        errorMsg.money = this.activity.discountEnabled ? PayType.WXPAY.amount : this.activity.money;
        errorMsg.msg = "用户取消充值！";
        errorMsg.code = -1;
        ChargeActivity.paymentListener.paymentError(errorMsg);
        this.activity.finish();
    }
}
