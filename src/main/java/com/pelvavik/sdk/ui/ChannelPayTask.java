/*
 * Requests an order for the given payment code and amount in the background, with a loading dialog
 * shown the whole time. On success it stores the returned orderId on the ChargeActivity and passes
 * the whole PayInfo to PayUtils.startPay. On failure it only shows a toast and leaves the charge
 * screen open with no payment callback.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.model.PayInfo;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.PayUtils;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 按支付方式代码下单，交给支付插件支付；结果由支付插件广播回充值界面（WxPayCallback）。
 */
final class ChannelPayTask extends AsyncTask {

    final ChargeActivity activity;
    private final double money;
    private final String payCode;

    ChannelPayTask(ChargeActivity activity, double money, String payCode) {
        this.activity = activity;
        this.money = money;
        this.payCode = payCode;
    }

    @Override
    protected final void onPreExecute() {
        // onPreExecute runs on the main thread before doInBackground, so the dialog is up before
        // the request starts.
        DialogHelper.showLoadingDialog(this.activity, "正在努力的加载...");
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.activity.getApplicationContext());
        return SdkServerApi.requestWxPayOrder(this.payCode,
                this.money, YTAppService.deviceInfo.deviceId, YTAppService.appId, YTAppService.agent,
                YTAppService.userInfo.username, this.activity.roleId, this.activity.roleName,
                this.activity.roleLevel, this.activity.serverId, YTAppService.gameId,
                this.activity.productName, this.activity.attach);
    }

    @Override
    protected final void onPostExecute(Object result) {
        PayInfo payInfo = (PayInfo) result;

        // Any exception from dismissal is printed and ignored, so the result is still handled.
        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 1 is the only success; a null result means the request returned nothing.
        if (payInfo == null || payInfo.status != 1) {
            String message = payInfo == null ? "服务端异常请稍候重试！" : payInfo.message;
            Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before startPay, so the activity already holds the order id when payment begins.
        this.activity.orderId = payInfo.orderId;
        PayUtils.startPay(this.activity.getApplicationContext(), payInfo);
    }
}
