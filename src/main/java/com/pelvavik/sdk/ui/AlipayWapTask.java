/*
 * Places an Alipay WAP order on the server in the background and, when the server accepts it,
 * opens the PayPlugin H5 payment page for the returned token. A loading dialog is shown in
 * onPreExecute and dismissed in onPostExecute whatever the outcome. Order data comes from the
 * ChargeActivity fields and the YTAppService statics, so those must be filled before execute is
 * called.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

final class AlipayWapTask extends AsyncTask {

    final ChargeActivity activity;
    private final double money;

    AlipayWapTask(ChargeActivity activity2, double money2) {
        this.activity = activity2;
        this.money = money2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // getInstance is called only for its side effect before the static request method is used;
        // its return value is ignored.
        SdkServerApi.getInstance(this.activity);
        return SdkServerApi.requestSwiftPay(
                "zfbwap", this.money, YTAppService.userInfo.username,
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
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null order means the request produced nothing. Any code other than 1 is a refusal, and
        // the sign field then carries the text shown to the user.
        if (payOrder == null || payOrder.code != 1) {
            String str;
            if (payOrder == null) {
                str = "服务端异常请稍候重试！";
            } else {
                str = payOrder.sign;
            }
            Toast.makeText(this.activity, str, Toast.LENGTH_SHORT).show();
            return;
        }


        RequestMsg msg = new RequestMsg();
        // On success the remark field carries the token id that the plugin needs to open the
        // payment page.
        msg.setTokenId(payOrder.remark);
        //支付宝wap支付类型
        msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
        PayPlugin.unifiedH5Pay(this.activity, msg);

    }

    @Override
    protected final void onPreExecute() {
        DialogHelper.showLoadingDialog(this.activity, "正在努力的加载...");
    }
}
