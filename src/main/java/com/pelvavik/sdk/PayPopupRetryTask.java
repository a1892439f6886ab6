/*
 * Asks the server which pay-time popup applies to the logged-in user, then acts on the count it
 * returns. Count 1 pays right away. Count 2 or 3 closes the loading dialog and opens the real-name
 * dialog, whose PayAuthCallback pays once the check succeeds. A failed or null reply closes the
 * loading dialog and shows a toast. Unlike PayPopupTask, it carries no notes and always pays with
 * empty notes.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

final class PayPopupRetryTask extends AsyncTask {
	final YTSDKManager manager;
	private final Context context;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final String money;
	private final String serverId;
	private final String productName;
	private final String productDesc;
	private final String property;
	private final OnPaymentListener listener;

	PayPopupRetryTask(YTSDKManager manager, Context context, String roleId,
			String roleName, String roleLevel, String money, String serverId,
			String productName, String productDesc, String property,
			OnPaymentListener listener) {
		this.manager = manager;
		this.context = context;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.money = money;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.property = property;
		this.listener = listener;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		// The "SDK_PAY_POPUP" key selects the pay-time popup query; the login path uses
		// "SDK_LOGIN_POPUP".
		return SdkServerApi.queryPopUp(YTAppService.userInfo.username, "SDK_PAY_POPUP");
	}

	protected final void onPostExecute(Object result) {
		PayOrder status = (PayOrder) result;
		if ((status != null) && (status.code == 1)) {
			Log.d("status", "" + status.count);
			// Count 1 means no real-name step is needed, so payment goes ahead and the loading
			// dialog stays up for pay.
			if (status.count == 1) {
				// The notes slot is filled with an empty string here.
				this.manager.pay(this.context, this.roleId, this.roleName,
						this.roleLevel, this.money, this.serverId,
						this.productName, this.productDesc, "", this.property,
						this.listener);
			} else if ((status.count == 2) || (status.count == 3)) {
				// The loading dialog must close before the real-name dialog opens; a failed
				// dismiss is only printed.
				try {
					DialogHelper.dismissLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The count is passed to the dialog as received (2 or 3). The false flag is the
				// pay-path setting, while the login path passes true. The callback keeps every
				// order field so it can replay the payment.
				DialogHelper
						.showRealNameDialog(YTSDKManager.acontext, status.count,
								false, new PayAuthCallback(this, this.context,
										this.roleId, this.roleName,
										this.roleLevel, this.money, this.serverId,
										this.productName, this.productDesc, this.property,
										this.listener));
			}
		} else {
			// On failure the loading dialog is closed too, so the user is not left on a spinner.
			try {
				DialogHelper.dismissLoadingDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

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
