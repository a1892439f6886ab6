/*
 * Links a real-name check to a payment. It carries every pay argument so that, once authentication
 * succeeds, it shows a loading dialog and forwards those arguments unchanged to the manager's pay
 * call, reached through the owning PayPopupTask. When the verifier has a name and ID number to
 * submit, requestAuth starts an AuthRetryTask and passes this callback into it.
 */
package com.pelvavik.sdk;

import android.content.Context;

import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.util.AuthRequestListener;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.RealNameVerifier;

final class PayPopupAuthCallback implements RealNameVerifier {
	final PayPopupTask task;
	private final Context context;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final String money;
	private final String serverId;
	private final String productName;
	private final String productDesc;
	private final String notes;
	private final String property;
	private final OnPaymentListener listener;

	PayPopupAuthCallback(PayPopupTask task, Context context, String roleId,
			String roleName, String roleLevel, String money, String serverId,
			String productName, String productDesc, String notes, String property,
			OnPaymentListener listener) {
		this.task = task;
		this.context = context;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.money = money;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.notes = notes;
		this.property = property;
		this.listener = listener;
	}

	@Override
	public final void onAuthSuccess() {
		// The loading dialog goes up on the same context before pay is called.
		DialogHelper.showLoadingDialog(this.context, "正在努力的加载");
		this.task.manager.pay(this.context, this.roleId, this.roleName,
				this.roleLevel, this.money, this.serverId, this.productName,
				this.productDesc, this.notes, this.property, this.listener);
	}

	@Override
	public final void requestAuth(String name, String idNumber,
			AuthRequestListener resultListener) {
		// Every submission starts its own AsyncTask; no task is reused between requests.
		new AuthRetryTask(this, this.context, name, idNumber, resultListener)
				.execute();
	}
}
