/*
 * Posts the logged-in user's real name and ID number to the server in the background, then on the
 * UI thread either calls the listener on code 1 or shows a toast. A null reply gets a fixed
 * server-error message, and any other failure shows the server's own text.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.AuthRequestListener;
import com.pelvavik.sdk.util.SdkServerApi;

final class AuthVerifyTask extends AsyncTask {
	private final Context context;
	private final AuthRequestListener resultListener;
	private final String realName;
	private final String idNumber;

	/**
	 * The AuthCallback argument is not stored; only the context, the two strings and the listener
	 * are kept.
	 */
	AuthVerifyTask(AuthCallback listener, Context context, String realName,
			String idNumber, AuthRequestListener resultListener) {
		this.context = context;
		this.realName = realName;
		this.idNumber = idNumber;
		this.resultListener = resultListener;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		// Requires YTAppService.userInfo to be set, so this task only works while a user is logged
		// in.
		return SdkServerApi.updateUserIdAuth(YTAppService.userInfo.username,
				this.realName, this.idNumber);
	}

	protected final void onPostExecute(Object result) {
		PayOrder status = (PayOrder) result;
		// Success needs both a non-null reply and code 1. The listener is left uncalled in every
		// other case.
		if ((status != null) && (status.code == 1)) {
			Log.d("msg", "认证成功");

			resultListener.onSuccess();
		} else {
			String msg = "";
			if (status == null) {
				msg = "服务端异常请稍候重试！";
			} else {
				msg = status.sign;
			}
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
