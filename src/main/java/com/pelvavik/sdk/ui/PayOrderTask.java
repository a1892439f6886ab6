/*
 * Places an Alipay order directly from ChargeActivity and pays it. The order request runs in
 * doInBackground. onPostExecute dismisses the loading dialog, shows any failure, and otherwise
 * runs PayTask.pay with the order's alipayData on MainThreadExecutor. The pay result is posted
 * through the activity's handler to onPayResult, which reports it with AlipayHandler.report and
 * finishes the activity.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MainThreadExecutor;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 充值界面直接下支付宝订单并支付，支付结果回调给支付监听后关闭充值界面。
 */
final class PayOrderTask extends AsyncTask {

    final ChargeActivity activity;
    private final double money;

    PayOrderTask(ChargeActivity activity, double money) {
        this.activity = activity;
        this.money = money;
    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showLoadingDialog(this.activity, "正在努力的加载...");
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.activity.getApplicationContext());
        return SdkServerApi.requestAlipayOrder(
                PayType.ALIPAY.channel, this.money, YTAppService.userInfo.username,
                this.activity.roleId, this.activity.roleName,
                this.activity.roleLevel, this.activity.serverId,
                YTAppService.gameId, YTAppService.deviceInfo.deviceId, YTAppService.appId, YTAppService.agent,
                this.activity.productName, this.activity.productDesc,
                this.activity.callbackUrl, this.activity.attach);
    }

    @Override
    protected final void onPostExecute(Object result) {
        final PayOrder payOrder = (PayOrder) result;

        // Any exception from dismissal is printed and ignored, so the result is still handled.
        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result or any code other than 1 stops here; the charge screen stays open and no
        // payment callback is sent.
        if (payOrder == null || payOrder.code != 1) {
            // On failure the server's message text is carried in the sign field.
            String message = payOrder == null ? "服务端异常请稍候重试！" : payOrder.sign;
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // 支付宝支付会阻塞，放到后台执行，结果回到主线程处理
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String payResult = new PayTask(activity).pay(payOrder.alipayData, true);
                // Posting moves onPayResult onto the activity handler's thread, so the report and
                // finish don't run on the executor thread.
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult);
                    }
                });
            }
        });
    }

    final void onPayResult(String payResult) {
        // Reports the amount captured when the task was created, not any later value on the
        // activity.
        AlipayHandler.report(this.money, payResult);
        this.activity.finish();
    }
}
