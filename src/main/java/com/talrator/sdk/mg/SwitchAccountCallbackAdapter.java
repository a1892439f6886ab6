/*
 * Adapts the manager's switch-account callback to the game's OnSwitchAccountListener. onStart is
 * forwarded as onCancel, and errors keep their code and message. Success builds a LoginResult the
 * same way LoginCallbackAdapter does, then shows the floating view through MogeSDK's manager.
 */
package com.talrator.sdk.mg;

import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.SdkCallback;
import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnSwitchAccountListener;

final class SwitchAccountCallbackAdapter implements SdkCallback {
    final MogeSDK sdk;
    private final OnSwitchAccountListener listener;

    SwitchAccountCallbackAdapter(MogeSDK sdk, OnSwitchAccountListener onSwitchAccountListener) {
        this.sdk = sdk;
        this.listener = onSwitchAccountListener;
    }


    // 切换账号取消
    @Override
    public final void onStart() {
        this.listener.onCancel();
    }

    // 切换账号失败
    @Override
    public final void onError(int code, String msg) {
        this.listener.onFailure(code,msg);
    }

    // 切换账号成功
    @Override
    public final void onSuccess(LogincallBack logincallBack) {
        LoginResult loginResult = new LoginResult();
        loginResult.username = logincallBack.username;
        loginResult.logintime = logincallBack.logintime;
        loginResult.memkey = logincallBack.memkey;
        loginResult.sign = logincallBack.sign;
        this.listener.onSuccess(loginResult);
        // Runs after the listener and reads sdkmanager at callback time. MogeSDK registers this
        // adapter only when that field is non-null.
        this.sdk.sdkmanager.showFloatView();
    }


}
