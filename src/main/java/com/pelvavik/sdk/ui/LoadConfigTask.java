/*
 * Asks the server whether a payment discount applies for the current amount and user. On a true
 * answer it turns discount mode on in both the charge view state and the activity. The shared
 * loading dialog is dismissed afterwards, whatever the answer.
 */
package com.pelvavik.sdk.ui;

import android.os.AsyncTask;
import android.view.View;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.ui2.PaymentState;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

final class LoadConfigTask extends AsyncTask {

    final ChargeActivity activity;


    LoadConfigTask(ChargeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SdkServerApi.getInstance(this.activity.getApplicationContext());
        return SdkServerApi.queryPayDiscount(this.activity.money,
                YTAppService.userInfo.username, YTAppService.gameId);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean discount = (Boolean) result;
        // Only a true answer changes state; a false answer leaves any earlier discount flags as
        // they were.
        if (discount) {
            PaymentState state = this.activity.chargeView;
            state.discountEnabled = discount;
            if (state.discountEnabled) {
                state.noticeView.setVisibility(View.VISIBLE);
                state.noticeView.setText("");
            }

            // This activity flag is what ChargeClickListener and WxPayCallback read when choosing
            // a PayType amount over the base money.
            this.activity.discountEnabled = discount;

        }


        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
