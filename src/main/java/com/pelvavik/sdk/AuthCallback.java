/*
 * Acts as the real-name verifier after login: requestAuth sends the entered name and ID number to
 * the server through an AuthVerifyTask, and onAuthSuccess does nothing.
 */
package com.pelvavik.sdk;

import android.content.Context;

import com.pelvavik.sdk.util.AuthRequestListener;
import com.pelvavik.sdk.util.RealNameVerifier;

final class AuthCallback implements RealNameVerifier {
	final RealnameTask task;
	private final Context context;

	AuthCallback(RealnameTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	@Override
	public final void onAuthSuccess() {

	}

	@Override
	public final void requestAuth(String realName, String idNumber,
			AuthRequestListener resultListener) {
		// Each request builds a new task, because an AsyncTask instance can be executed only once.
		new AuthVerifyTask(this, this.context, realName, idNumber,
				resultListener).execute();
	}
}
