/*
 * Fetches gift info for the logged-in user from YTAppService's static appId, gameId and
 * userInfo.username, so userInfo must already be set, as LoginTask does before starting it. Only a
 * reply with code 1 copies success into YTAppService.hasGift; otherwise hasGift is left unchanged.
 */
package com.pelvavik.sdk.ui2;

import android.os.AsyncTask;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 用户信息查询的异步任务
 * Task for querying user gift/reward info after successful login.
 */
final class UserInfoTask extends AsyncTask {

    final LoginTask owner;

    UserInfoTask(LoginTask task) {
        owner = task;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return SdkServerApi.getInstance(LoginDialog.activity).queryGift(
                YTAppService.appId, YTAppService.gameId, YTAppService.userInfo.username);
    }

    @Override
    protected void onPostExecute(Object o) {
        PayOrder result = (PayOrder) o;
        if (result != null && result.code == 1) {
            YTAppService.hasGift = result.success;
        }
    }
}
