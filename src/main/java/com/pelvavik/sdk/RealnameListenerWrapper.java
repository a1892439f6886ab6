/*
 * Turns a real-name success event into a RealnameTask, which queries the login popup.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.util.Log;

import com.pelvavik.sdk.domain.OnRealnameListener;

final class RealnameListenerWrapper implements OnRealnameListener {
	/**
	 * The manager argument is not stored.
	 */
	RealnameListenerWrapper(YTSDKManager manager, Context context) {
		this.context = context;
	}

	public final void success() {
		Log.d("realname", "begain");
		// A new task is started for each success() call.
		new RealnameTask(this, this.context).execute();
	}
	private final Context context;

}
