/*
 * Forwards login results to the game's listener and skips the call when that listener is null.
 */
package com.pelvavik.sdk;

import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.OnLoginListener;

final class LoginListenerWrapper implements OnLoginListener {
	private final OnLoginListener listener;
	/**
	 * The manager argument is not kept; only the listener is.
	 */
	LoginListenerWrapper(YTSDKManager manager,
			OnLoginListener listener) {
		this.listener = listener;
	}

	public final void loginError(LoginErrorMsg errorMsg) {
		if( listener != null )
			listener.loginError(errorMsg);
	}

	public final void loginSuccess(LogincallBack logincallBack) {
		if( listener != null )
			listener.loginSuccess(logincallBack);
	}
}
