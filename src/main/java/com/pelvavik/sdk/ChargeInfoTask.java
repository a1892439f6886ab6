/*
 * Fetches the game's enabled payment channels and, if the server accepts, opens ChargeActivity
 * with the role, product and channel data as intent extras. On a null or non-1 reply it shows a
 * toast instead and opens nothing. The loading dialog that an earlier step showed is dismissed in
 * either case. The payment listener reaches the activity through a static field, not through the
 * intent.
 */
package com.pelvavik.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.model.ChargeInfo;
import com.pelvavik.sdk.ui.ChargeActivity;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

final class ChargeInfoTask extends AsyncTask {
	final YTSDKManager manager;
	private final Context context;
	private final OnPaymentListener listener;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final int amount;
	private final String serverId;
	private final String productName;
	private final String productDesc;
	private final String attach;

	ChargeInfoTask(YTSDKManager manager, Context context,
			OnPaymentListener paymentListener, String roleId, String roleName,
			String roleLevel, int amount, String serverId, String productName,
			String productDesc, String attach) {
		super();
		this.manager = manager;
		this.context = context;
		this.listener = paymentListener;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.amount = amount;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.attach = attach;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		// Only the game id is sent; the role and product fields wait in this task until the reply
		// arrives.
		return SdkServerApi.queryChargeInfo(YTAppService.gameId);
	}

	protected final void onPostExecute(Object result) {
		ChargeInfo chargeInfo = (ChargeInfo) result;

		// A null result means the request failed; a non-1 code carries its own message to show.
		if (chargeInfo == null || chargeInfo.code != 1) {
			String msg = "";
			if (chargeInfo == null) {
				msg = "服务端异常请稍候重试！";
			} else {
				msg = chargeInfo.message;
			}
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this.context, ChargeActivity.class);

			// Listeners cannot travel in an Intent, so the static field must be set before
			// startActivity for the activity to find it.
			ChargeActivity.paymentListener = listener;
			intent.putExtra("roleid", this.roleId);
			intent.putExtra("rolename", this.roleName);
			intent.putExtra("rolelevel", this.roleLevel);
			// amount goes in as an int extra, so the activity must read "money" as an int.
			intent.putExtra("money", this.amount);
			intent.putExtra("serverid", this.serverId);
			intent.putExtra("productname", this.productName);
			intent.putExtra("productdesc", this.productDesc);
			intent.putExtra("fcallbackurl", "");
			intent.putExtra("attach", this.attach);

			// Channel flags come from the server reply, so the activity offers only the channels
			// this query returned.
			intent.putExtra("alipay", chargeInfo.alipay);
			intent.putExtra("ptb", chargeInfo.ptb);
			intent.putExtra("wxpay", chargeInfo.wxpay);
			intent.putExtra("alipaywap", chargeInfo.alipayWap);

			// NEW_TASK lets startActivity work even when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}

		// Runs after both branches, so the loading dialog closes on success and on failure. Any
		// exception from the dismiss is only printed, so it cannot abort the rest.
		try {
			DialogHelper.dismissLoadingDialog();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
