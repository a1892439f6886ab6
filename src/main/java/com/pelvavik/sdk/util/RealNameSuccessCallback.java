/*
 * Called after a successful real-name check. It marks the user verified and makes the dialog
 * closable with its close button showing. It swaps the form for the success layout, so the later
 * close reports success through RealNameCancelListener.
 */
package com.pelvavik.sdk.util;

import android.util.Log;
import android.view.View;

final class RealNameSuccessCallback implements AuthRequestListener{
	
	final RealNameClickListener outer;

	RealNameSuccessCallback(RealNameClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onSuccess() {
		Log.d("Dialog", "call");
		DialogHelper.verified = true;
		// Expects the dialog still to be open: dismissAll sets realNameDialog to null, and this
		// line would then throw.
		DialogHelper.realNameDialog.setCancelable(true);
		DialogHelper.closeButton.setVisibility(View.VISIBLE);
		DialogHelper.nameLayout.setVisibility(View.GONE);
		DialogHelper.successLayout.setVisibility(View.VISIBLE);
		
	}
	
	
}
