package com.pelvavik.sdk.ui2;

import android.util.Log;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * 用户退出登录的Runnable任务
 * Runnable for user logout. Handles saving account info to YTAppService
 * and notifying the server of the logout
 */
final class LogoutRunnable implements Runnable {

    private final PayOrder loginResult;
    /**
     * Parent LoginTask reference
     */
    final LoginTask owner;

    LogoutRunnable(LoginTask task, PayOrder order) {
        owner = task;
        loginResult = order;
    }

    @Override
    public void run() {
        try {
            // Update user info with server-assigned username
            owner.owner.loginConfig.username = loginResult.payUrl;
            // Store user info in global service state
            YTAppService.userInfo = owner.owner.loginConfig;
            JSONObject json = owner.owner.loginConfig.toSimpleJson();
            SdkServerApi.getInstance(LoginDialog.activity).logout(json.toString());
            Log.i("game_sdk", "\u7528\u6237\u53d6\u6d88\u767b\u5f55...");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
