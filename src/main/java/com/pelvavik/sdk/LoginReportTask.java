/*
 * After a login, fetches the user's platform-currency balance and stores it in
 * YTAppService.balance. YTAppService.onStartCommand queues it on TaskExecutor when the service is
 * started with the login_success extra.
 */
package com.pelvavik.sdk;

import android.util.Log;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * 登录成功后执行的任务
 */
final class LoginReportTask implements Runnable {
    final YTAppService appService;

    LoginReportTask(YTAppService appService) {
        this.appService = appService;
    }

    @Override
    public final void run() {
        // get ptb
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("a", YTAppService.appId);
            // Requires YTAppService.userInfo to be set; if it is null, the NullPointerException is
            // caught below and the balance stays unchanged.
            requestJson.put("b", YTAppService.userInfo.username);
            SdkServerApi.getInstance(this.appService);
            PayOrder ttbResult = SdkServerApi.getTtb(requestJson.toString());
            if (ttbResult != null) {
                // The balance arrives in the orderName field of the returned PayOrder; a
                // non-numeric value throws NumberFormatException, which the generic catch
                // swallows.
                YTAppService.balance = Double.parseDouble(ttbResult.orderName);
            }
            Log.i("game_sdk", "用户登录成功");
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
