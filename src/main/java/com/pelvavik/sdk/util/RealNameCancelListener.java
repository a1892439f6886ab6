/*
 * Decides what cancelling the real-name dialog means: type 2 always reports success, and other
 * types report success only once verified is true. Otherwise nothing is reported. All SDK dialogs
 * are closed first.
 */
package com.pelvavik.sdk.util;

import android.content.DialogInterface;
import android.util.Log;

final class RealNameCancelListener implements DialogInterface.OnCancelListener {

	private final RealNameVerifier callback;
	private final int dialogType;

	RealNameCancelListener(int type,RealNameVerifier callback) {
		this.dialogType = type;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("Dialog", "Cancle");
			DialogHelper.dismissAll();
		
		if(dialogType == 2) {
			// For type 2 success is reported even though no check was done.
			callback.onAuthSuccess();
		}else if (DialogHelper.verified){
			callback.onAuthSuccess();
		}
	}
}
