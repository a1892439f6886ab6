/*
 * Listener for start, success with a LogincallBack, or error code and message.
 */
package com.pelvavik.sdk.domain;

public interface SdkCallback {
	
	void onStart();
	void onSuccess(LogincallBack logincallBack);
	void onError(int code, String msg);

}
