/*
 * Wraps the game's login listener. On a channel login success, the default "mg" channel records
 * the username and passes the result straight on. Any other channel first has the result confirmed
 * by the server in LoginResultTask, which then calls the wrapped listener. Failures are logged and
 * forwarded unchanged.
 */
package com.talrator.sdk;

import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnLoginListener;

final class LoginListenerAdapter implements OnLoginListener {
    private final OnLoginListener listener;
    final MGSDKManager manager;

    LoginListenerAdapter(MGSDKManager manager, OnLoginListener onLoginListener) {
        this.manager = manager;
        listener = onLoginListener;
    }


    @Override
    public final void onLoginFailure(int code, String message) {
        LogUtil.log(2, message);
        listener.onLoginFailure(code, message);
    }

    @Override
    public final void onLoginSuccess(LoginResult loginResult) {

        LogUtil.log(2, "onLoginSuccess: " + loginResult.username);

        if (!MGSDKManager.channel_name.contentEquals("mg")) {
            new LoginResultTask(this, listener).execute(new LoginResult[]{loginResult});
        } else {
            MGSDKManager.username = loginResult.username;
            listener.onLoginSuccess(loginResult);
        }

    }
}
