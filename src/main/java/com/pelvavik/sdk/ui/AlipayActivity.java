/*
 * Collects the order and role details from the launching Intent into package-visible fields, shows
 * a loading dialog and starts an AlipayLoadTask that is given this activity. startPay is the later
 * step: it wraps the prepared pay info in an AlipayPayRunnable and hands it to the
 * MainThreadExecutor singleton. Those helpers read the fields and appContext, and handler is bound
 * to this activity when the instance is built.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.MainThreadExecutor;

/**
 * 支付宝 直接调用 安全支付 进行支付
 */

public class AlipayActivity extends Activity {
	String productName;
	String productDesc;
	double money;
	String roleId;
	String roleName;
	String roleLevel;
	String serverId;
	/**
	 * The extra is also read with a default of 0, so a missing "omoney" leaves the amount at 0.
	 */
	double originalMoney = 0;
	String callbackUrl;
	String attach;
	Context appContext;
    Handler handler = new AlipayHandler(this);

	// Hands the prepared pay info to the executor; a failure is shown as a toast.
	static void startPay(AlipayActivity activity, String payInfo) {
		try {
			Log.i("ExternalPartner", "start pay");
			MainThreadExecutor.getInstance().execute(new AlipayPayRunnable(activity, payInfo));
		} catch (Exception e) {
			e.printStackTrace();
			// appContext is only set in onCreate, so this error path relies on onCreate having run
			// first.
			Toast.makeText(activity.appContext, "支付失败！" + e, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mgsdk_ttw_alipay_pay"));	
		appContext = this.getApplicationContext();
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		roleName = intent.getStringExtra("rolename");
		roleLevel = intent.getStringExtra("rolelevel");
		serverId = intent.getStringExtra("serverid");
		originalMoney = intent.getDoubleExtra("omoney", 0);
		money = intent.getDoubleExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		Log.i("game_sdk", "ali-money: " + money);
		Log.i("game_sdk", "ali-name: " + productName);
		Log.i("game_sdk", "ali-desc: " + productDesc);
		DialogHelper.showLoadingDialog(this, "正在努力的加载...");
		new AlipayLoadTask(this).execute();

	}

}
