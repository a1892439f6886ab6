/*
 * Hands the manager's login outcome to the game's login listener. Errors keep their code and
 * message. Success copies four fields into a new LoginResult, notifies the listener and then shows
 * the floating view through MogeSDK.
 */
package com.talrator.sdk.mg;

import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.OnLoginListener;
import com.talrator.sdk.listener.LoginResult;

final class LoginCallbackAdapter implements OnLoginListener {
    final MogeSDK sdk;
    private final com.talrator.sdk.listener.OnLoginListener listener;

    LoginCallbackAdapter(MogeSDK mogeSDK, com.talrator.sdk.listener.OnLoginListener onLoginListener) {
        this.sdk = mogeSDK;
        this.listener = onLoginListener;
    }

    @Override
    public final void loginError(LoginErrorMsg loginErrorMsg) {
        this.listener.onLoginFailure(loginErrorMsg.code, loginErrorMsg.msg);
    }

    @Override
    public final void loginSuccess(LogincallBack logincallBack) {
        LoginResult loginResult = new LoginResult();
        loginResult.username = logincallBack.username;
        loginResult.logintime = logincallBack.logintime;
        loginResult.memkey = logincallBack.memkey;
        loginResult.sign = logincallBack.sign;
        this.listener.onLoginSuccess(loginResult);
        // Runs only after the listener returns. It reads sdk.sdkmanager at callback time, so init
        // must have set it.
        this.sdk.sdkmanager.showFloatView();
    }
}
