/*
 * Compares the channel version stored in the app with the newest version the server reports. If a
 * download address is present and the local number is lower, it shows a non-cancelable update
 * dialog. Otherwise, including when the local version is newer or equal, it goes on to query and
 * show the notice. Nothing happens after a null or non-1 reply.
 */
package com.pelvavik.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.ChannelUtils;
import com.pelvavik.sdk.util.SdkServerApi;

final class UpdateQueryTask extends AsyncTask {
	final YTSDKManager manager;
	private final Context context;

	UpdateQueryTask(YTSDKManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		return SdkServerApi.queryChannelVersion(YTAppService.appId,
				YTAppService.gameId, YTAppService.agent);
	}

	protected final void onPostExecute(Object result) {
		PayOrder versionInfo = (PayOrder) result;
		Log.d("notice", "queryUpdateAndNotice onPostExecute");
		if ((versionInfo != null) && (versionInfo.code == 1)) {
			String localVersion = ChannelUtils
					.getChannelVersion(this.context);
			// A missing or empty local version counts as 0, so any positive server version
			// triggers the update. A non-numeric string makes parseInt throw
			// NumberFormatException.
			int localVersionCode = 0;
			if (!TextUtils.isEmpty(localVersion)) {
				localVersionCode = Integer
						.parseInt(localVersion);
			}
			Log.d("notice", "queryUpdateAndNotice onPostExecute code = 1.."
					+ "cpNewsetVersionCode =" + versionInfo.status
					+ "...localVersionInt =" + localVersionCode);
			// The update needs a non-empty productId and a local number below versionInfo.status.
			// For example, local "3" against status 5 shows the dialog, while local "5" against
			// status 5 falls to the notice query.
			if (!TextUtils.isEmpty(versionInfo.productId)
					&& (localVersionCode >= 0)
					&& (localVersionCode < versionInfo.status)) {
				Log.d("notice", "queryUpdateAndNotice onPostExecute cpNewsetVersionCode show"
						+ versionInfo.status);
				// The dialog is kept in a static field so the click listener can clear it. Because
				// it cannot be canceled, the only way out is the update button.
				YTSDKManager.mUpdateDialog = new AlertDialog.Builder(
						this.context).setTitle("注意")
						.setMessage("发现新版本,是否更新？").setPositiveButton("更新",
								new UpdateDialogClickListener(this, versionInfo, this.context))
						.setCancelable(false).create();
				YTSDKManager.mUpdateDialog.show();
			} else {
				// The notice is queried only when no update is offered, so the update dialog and
				// the notice popup never show together.
				new NoticeQueryTask(this, context).execute();
			}
		}
	}
}
