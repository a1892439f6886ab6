/*
 * Logout listener that only logs success or failure. YTSDKActivity creates one, and
 * YTSDKManager.setUserOutListener stores it in FloatWindow.userOutListener.
 */
package com.pelvavik.sdk;

import android.util.Log;

import com.pelvavik.sdk.domain.OnUserOutListener;

final class UserOutLogger implements OnUserOutListener {
    final YTSDKActivity activity;

    UserOutLogger(YTSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void useroutFail(int i, String msg) {
        Log.i("game_sdk", "sdkdemo++++用户退出登录失败");

    }

    @Override
    public final void useroutSuccess(int i, String msg) {
        Log.i("game_sdk", "sdkdemo+++++用户退出登录成功");
    }
}
