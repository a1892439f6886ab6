/*
 * Turns the manager's exit callback into calls on the game's OnExitListener: a confirmed exit
 * reaches onSuccess and a cancelled one reaches onFailure, with no data passed along.
 */
package com.talrator.sdk.mg;

import com.pelvavik.sdk.util.ExitCallback;
import com.talrator.sdk.listener.OnExitListener;

final class ExitCallbackAdapter implements ExitCallback {
    final MogeSDK sdk;
    /**
     * Must be non-null; a null listener only fails, with NullPointerException, once the manager
     * calls back.
     */
    private final OnExitListener listener;

    ExitCallbackAdapter(MogeSDK sdk, OnExitListener onExitListener) {
        this.sdk = sdk;
        this.listener = onExitListener;
    }


    // 退出成功
    @Override
    public final void onExitConfirmed() {
        this.listener.onSuccess();
    }


    // 退出失败
    @Override
    public final void onExitCancelled() {
        this.listener.onFailure();
    }
}
