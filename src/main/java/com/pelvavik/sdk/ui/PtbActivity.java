/*
 * Pays an order with platform currency. onCreate reads the role, server, amount, product, callback
 * URL and attach extras from the intent, and shows the amount next to the balance held in
 * YTAppService. The pay button starts TtbPayTask, which sends the order with channel MGPTB. On the
 * main thread the task reports success or failure to ChargeActivity's static paymentListener and
 * closes both ChargeActivity and this screen. Back finishes only this screen and sends no
 * callback.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.domain.PaymentCallbackInfo;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.util.ActivityStack;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.SdkServerApi;

/**
 * 平台币支付：显示平台币余额，用平台币支付订单
 */
public class PtbActivity extends Activity implements View.OnClickListener {
	String productName;
	String productDesc;
	double money;
	String roleId;
	String roleName;
	String roleLevel;
	String serverId;
	String callbackUrl;
	String attach;
	TextView backView;
	TextView balanceView;
	TextView moneyView;
	Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mgsdk_ttw_ptb_pay"));
		Intent intent = getIntent();
		roleId = intent.getStringExtra("roleid");
		roleName = intent.getStringExtra("rolename");
		roleLevel = intent.getStringExtra("rolelevel");
		serverId = intent.getStringExtra("serverid");
		// A missing money extra becomes 0, and that 0 is still shown and sent with the order.
		money = intent.getDoubleExtra("money", 0);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		callbackUrl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		Log.i("game_sdk", "ptb-money: " + money);

		backView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_back"));
		balanceView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_ptb_balance"));
		moneyView = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_ptb_money"));
		payButton = (Button) findViewById(MResource.getIdByName(this, "id", "btn_goto_pay"));
		backView.setOnClickListener(this);
		payButton.setOnClickListener(this);
		moneyView.setText("支付金额：" + money + "元");
		// Shows the balance YTAppService holds at creation; this screen does not refresh it after
		// paying.
		balanceView.setText("平台币余额：" + YTAppService.balance);
	}

	@Override
	public void onClick(View v) {
		// The views are compared by id, so the lookups in onCreate must have found all of them.
		if (v.getId() == backView.getId()) {
			finish();
		} else if (v.getId() == payButton.getId()) {
			new TtbPayTask().execute();
		}
	}

	/**
	 * 平台币下单支付
	 */
	final class TtbPayTask extends AsyncTask {

		@Override
		protected final void onPreExecute() {
			// Runs on the main thread before the request, so the dialog covers the whole network
			// call.
			DialogHelper.showLoadingDialog(PtbActivity.this, "正在充值中，请稍等");
		}

		@Override
		protected final Object doInBackground(Object... params) {
			SdkServerApi.getInstance(getApplicationContext());
			// Uses the amount and role fields read from the intent in onCreate; they don't change
			// afterwards.
			return SdkServerApi.requestTtbPay(PayType.MGPTB.channel, money,
					YTAppService.userInfo.username, roleId, serverId, YTAppService.gameId,
					callbackUrl, roleName, roleLevel, YTAppService.deviceInfo.deviceId,
					YTAppService.appId, YTAppService.agent, productName, productDesc, attach);
		}

		@Override
		protected final void onPostExecute(Object result) {
			PayOrder payOrder = (PayOrder) result;
			// Any exception from dismissal is printed and ignored, so the callback below still
			// runs.
			try {
				DialogHelper.dismissLoadingDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only code 1 counts as success; on failure the server's message arrives in the sign
			// field.
			if (payOrder != null && payOrder.code == 1) {
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				PaymentCallbackInfo info = new PaymentCallbackInfo();
				info.money = money;
				info.msg = "平台币支付成功";
				ChargeActivity.paymentListener.paymentSuccess(info);
			} else {
				// The same text goes to the toast and to the error callback.
				String msg = payOrder == null ? "服务端异常请稍候重试！" : payOrder.sign;
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				PaymentErrorMsg errorMsg = new PaymentErrorMsg();
				errorMsg.money = money;
				errorMsg.msg = msg;
				// -1 marks no response at all; otherwise the server's own code is passed through,
				// for example 0 stays 0.
				errorMsg.code = payOrder == null ? -1 : payOrder.code;
				ChargeActivity.paymentListener.paymentError(errorMsg);
			}
			// Both screens close whatever the outcome, so each attempt ends the payment flow after
			// exactly one callback.
			ActivityStack.getInstance().finishActivity("ChargeActivity");
			finish();
		}
	}
}
