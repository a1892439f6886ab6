package com.pelvavik.sdk;

import android.os.AsyncTask;

import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * Logs the user out. It sends the current user data to the server in the background, then clears
 * the login state on the UI thread and removes the floating view.
 */
final class LogoutTask extends AsyncTask {
	final YTSDKManager manager;

	LogoutTask(YTSDKManager manager) {
		this.manager = manager;
	}

	protected final Object doInBackground(Object... params) {
		// The user data is serialized before the clear in onPostExecute, which sets userInfo to
		// null.
		JSONObject logoutInfo = YTAppService.userInfo.toJson();
		SdkServerApi.getInstance(YTSDKManager.acontext);
		SdkServerApi.logout(logoutInfo.toString());
		return null;
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		// The server's reply is not checked, so the local state is cleared even when the logout
		// request fails.
		YTAppService.loggedIn = false;
		YTAppService.userInfo = null;
		this.manager.removeFloatView();
	}
}
