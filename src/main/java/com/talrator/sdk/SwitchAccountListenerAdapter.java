/*
 * Wraps the game's account-switch listener. On success, the default "mg" channel records the new
 * username and passes the result straight on. Other channels have the result confirmed by
 * SwitchAccountLoginTask, which then calls the wrapped listener. Cancel and failure are forwarded
 * unchanged, without logging.
 */
package com.talrator.sdk;

import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnSwitchAccountListener;

final class SwitchAccountListenerAdapter implements OnSwitchAccountListener {
    final MGSDKManager manager;
    private final OnSwitchAccountListener listener;

    SwitchAccountListenerAdapter(MGSDKManager manager, OnSwitchAccountListener switchAccountListener) {
        this.manager = manager;
        listener = switchAccountListener;
    }

    @Override
    public final void onCancel() {
        listener.onCancel();
    }

    @Override
    public final void onFailure(int code, String message) {
        listener.onFailure(code, message);
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        if (!MGSDKManager.channel_name.contentEquals("mg")) {
            new SwitchAccountLoginTask(this, listener).execute(new LoginResult[]{loginResult});
        } else {
            MGSDKManager.username = loginResult.username;
            listener.onSuccess(loginResult);
        }

    }
}
