/*
 * Places an Alipay order for an AlipayActivity in the background. The amount, role and product
 * details come from that activity, and the user, game, device, app and agent ids come from
 * YTAppService. On the main thread the task dismisses the loading dialog, then either shows the
 * failure and finishes the activity or passes the order's alipayData to AlipayActivity.startPay.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 支付宝下单任务：下单成功后用订单信息调起支付宝支付。
 */
final class AlipayLoadTask extends AsyncTask {

    final AlipayActivity activity;

    AlipayLoadTask(AlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.activity.appContext);
        return SdkServerApi.requestAlipayOrder(
                PayType.ALIPAY.channel, this.activity.money, YTAppService.userInfo.username,
                this.activity.roleId, this.activity.roleName,
                this.activity.roleLevel, this.activity.serverId,
                YTAppService.gameId, YTAppService.deviceInfo.deviceId, YTAppService.appId, YTAppService.agent,
                this.activity.productName, this.activity.productDesc,
                this.activity.callbackUrl, this.activity.attach);
    }

    @Override
    protected final void onPostExecute(Object result) {
        PayOrder payOrder = (PayOrder) result;

        try {
            // The dismissal is wrapped so that an exception here can't skip the result handling
            // below.
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only code 1 counts as success; on failure the server's message comes back in the sign
        // field.
        if (payOrder == null || payOrder.code != 1) {
            String message;
            if (payOrder == null) {
                message = "服务端异常请稍候重试！";
            } else {
                message = payOrder.sign;
            }
            Toast.makeText(this.activity.appContext, message, Toast.LENGTH_SHORT).show();
            // Finishing on failure sends no payment callback from this path.
            this.activity.finish();
            return;
        }

        AlipayActivity.startPay(this.activity, payOrder.alipayData);
    }
}
