/*
 * Implements OnLoginListener by writing each login outcome under the game_sdk log tag. A success
 * logs the username, login time and sign; a failure logs the error code and message. Neither path
 * changes state or calls into the held activity.
 */
package com.pelvavik.sdk;

import android.util.Log;

import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.OnLoginListener;

/**
 * 示例页面的登录回调：记录结果。
 */
final class LoginListenerAdapter implements OnLoginListener {
    final YTSDKActivity activity;

    LoginListenerAdapter(YTSDKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void loginSuccess(LogincallBack logincallBack) {
        Log.i("game_sdk", "sdkdemo+++++登录成功 username=" + logincallBack.username
                + " logintime=" + logincallBack.logintime + " sign=" + logincallBack.sign);
    }

    @Override
    public final void loginError(LoginErrorMsg errorMsg) {
        Log.i("game_sdk", "sdkdemo++++登录失败 code=" + errorMsg.code + " msg=" + errorMsg.msg);
    }
}
