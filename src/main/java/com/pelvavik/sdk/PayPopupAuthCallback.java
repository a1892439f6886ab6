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
	private final String serverId;
	private final String productName;
	private final String productDesc;
	private final String callbackUrl;
	private final String attach;
	private final String amount;
	private final OnPaymentListener listener;

	PayPopupAuthCallback(PayPopupTask task, Context context, String roleId,
			String roleName, String roleLevel, String serverId, String productName,
			String productDesc, String callbackUrl, String attach, String amount,
			OnPaymentListener listener) {
		this.task = task;
		this.context = context;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.callbackUrl = callbackUrl;
		this.attach = attach;
		this.amount = amount;
		this.listener = listener;
	}

	@Override
	public final void onAuthSuccess() {
		DialogHelper.showLoadingDialog(this.context, "正在努力的加载");
		this.task.manager.pay(this.context, this.roleId, this.roleName,
				this.roleLevel, this.serverId, this.productName, this.productDesc,
				this.callbackUrl, this.attach, this.amount, this.listener);
	}

	@Override
	public final void requestAuth(String name, String id,
			AuthRequestListener resultListener) {
		new AuthRetryTask(this, this.context, name, id, resultListener)
				.execute(new Void[0]);
	}
}
