/*
 * Creates a WeChat payment order on the server and, on status 1, records its order id on the
 * activity and starts payment through PayUtils. The order id must be stored before payment starts,
 * because WxPayCallback.onSuccess needs it to query the result. Any failure shows a toast and
 * finishes the activity.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.model.PayInfo;
import com.pelvavik.sdk.util.PayUtils;
import com.pelvavik.sdk.util.SdkServerApi;

final class WxPayOrderTask extends AsyncTask {

    private final double money;
    private final String roleId;
    final ChargeActivity activity;


    WxPayOrderTask(ChargeActivity activity, double money, String roleId) {
        this.activity = activity;
        this.money = money;
        this.roleId = roleId;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.activity.getApplicationContext());
        return SdkServerApi.requestWxPayOrder("wxpay",
                this.money, YTAppService.deviceInfo.deviceId, YTAppService.appId, YTAppService.agent,
                YTAppService.userInfo.username, this.roleId, this.activity.roleName,
                this.activity.roleLevel, this.activity.serverId, YTAppService.gameId,
                this.activity.productName, this.activity.attach);
    }

    @Override
    protected final void onPostExecute(Object result) {
        PayInfo payInfo = (PayInfo) result;
        // A null result means the request produced nothing. Any status other than 1 is a refusal,
        // and its message field is shown to the user.
        if (payInfo == null || payInfo.status != 1) {
            String str;
            if (payInfo == null) {
                str = "服务端异常请稍候重试！";
            } else {
                str = payInfo.message;
            }
            Toast.makeText(this.activity.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            this.activity.finish();
            return;
        }

        this.activity.orderId = payInfo.orderId;

        // The dialog set by ChargeClickListener before this task is closed before handing off to
        // startPay.
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        PayUtils.startPay(this.activity.getApplicationContext(), payInfo);
    }
}
