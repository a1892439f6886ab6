/*
 * Passes the manager's user-logout results to the game's OnUserLogoutListener, keeping the code
 * and message unchanged. MogeSDK creates one for each setUserLogoutListener call.
 */
package com.talrator.sdk.mg;

import com.pelvavik.sdk.domain.OnUserOutListener;
import com.talrator.sdk.listener.OnUserLogoutListener;

final class LogoutCallbackAdapter implements OnUserOutListener {
    final MogeSDK sdk;
    private final OnUserLogoutListener listener;

    LogoutCallbackAdapter(MogeSDK sdk, OnUserLogoutListener onUserLogoutListener) {
        this.sdk = sdk;
        this.listener = onUserLogoutListener;
    }


    @Override
    public final void useroutFail(int code, String msg) {
        // Both outcomes share one signature, so only the method the manager picks tells failure
        // from success.
        this.listener.onLogoutFailure(code, msg);
    }

    @Override
    public final void useroutSuccess(int code, String msg) {
        this.listener.onLogoutSuccess(code, msg);
    }


}
