/*
 * Asks the server for the status of the stored WeChat order and turns the answer into the final
 * report to the static payment listener. A null or empty string means success; any other string is
 * an error message that is shown as a toast. The activity is finished in both cases, which ends
 * the WeChat flow.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.util.SdkServerApi;

final class WxPayQueryTask extends AsyncTask {

    final WxPayCallback callback;


    WxPayQueryTask(WxPayCallback callback2) {
        this.callback = callback2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.callback.activity.getApplicationContext());
        return SdkServerApi.queryOrderStatus(YTAppService.appId,
                this.callback.activity.orderId);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String error = (String) result;
        // The dialog set by WxPayCallback.onSuccess is closed before either outcome is handled.
        if (this.callback.activity.dialog != null) {
            this.callback.activity.dialog.dismiss();
        }
        if (!TextUtils.isEmpty(error)) {
            this.callback.activity.handler.post(new ShowMessageToast(this, error));
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            // Both outcomes report the base activity money, not the discounted channel amount.
            errorMsg.money = this.callback.activity.money;
            errorMsg.msg = "微信充值异常！";
            errorMsg.code = -1;
            ChargeActivity.paymentListener.paymentError(errorMsg);
        } else {
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            callbackInfo.money = this.callback.activity.money;
            this.callback.activity.handler.post(new PaySuccessToast(this));
            callbackInfo.msg = "微信充值成功！";
            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
        }

        this.callback.activity.finish();
    }
}
