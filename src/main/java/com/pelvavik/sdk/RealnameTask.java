/*
 * After login, queries the login-time popup for the current user. On a count of 2 or 3 it opens
 * the real-name dialog with the true flag and an AuthCallback; a count of 1 does nothing. Failures
 * show a toast, and no loading dialog is touched on any path.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

final class RealnameTask extends AsyncTask {
	private final Context context;

	RealnameTask(RealnameListenerWrapper listener, Context context) {
		this.context = context;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		// userInfo must be set, so this runs only after a login has filled it.
		return SdkServerApi.queryPopUp(YTAppService.userInfo.username,
				"SDK_LOGIN_POPUP");
	}

	protected final void onPostExecute(Object result) {
		PayOrder status = (PayOrder) result;
		if ((status != null) && (status.code == 1)) {
			Log.d("status", "" + status.count);
			// Count 1 falls through with no action; any count other than 2 or 3 is ignored too.
			if (status.count != 1)
				if ((status.count == 2) || (status.count == 3)) {
					// The true flag marks the login path, while the pay tasks pass false.
					DialogHelper.showRealNameDialog(YTSDKManager.acontext,
							status.count, true, new AuthCallback(this,
									this.context));
				}
		} else if (status == null) {
			String msg = "服务端异常请稍候重试！";
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			String msg = status.sign;
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
