package com.talrator.sdk.mg;

import com.pelvavik.sdk.domain.OnUserOutListener;
import com.talrator.sdk.listener.OnUserLogoutListener;

/**
 * Passes the manager's user-out outcome to OnUserLogoutListener, with its code and message
 * unchanged.
 */
final class LogoutCallbackAdapter implements OnUserOutListener {
    final MogeSDK sdk;
    private final OnUserLogoutListener listener;

    LogoutCallbackAdapter(MogeSDK sdk, OnUserLogoutListener onUserLogoutListener) {
        this.sdk = sdk;
        this.listener = onUserLogoutListener;
    }


    @Override
    public final void useroutFail(int i, String str) {
        this.listener.onLogoutFailure(i, str);
    }

    @Override
    public final void useroutSuccess(int i, String str) {
        this.listener.onLogoutSuccess(i, str);
    }


}
