/*
 * Loads the bank payment page named by the "bank_pay_url" extra into a WebView with JavaScript
 * enabled. The page gets a CloseWindowJavaScriptInterface under the name "ttw_w", with this
 * activity as its context. Both the back text and the back key report a "支付结束" error with code 2
 * and money 0 through ChargeActivity.paymentListener. The back text then waits one second and
 * finishes.
 */
package com.pelvavik.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvavik.sdk.domain.CloseWindowJavaScriptInterface;
import com.pelvavik.sdk.domain.PaymentErrorMsg;
import com.pelvavik.sdk.util.MResource;

/**
 * 一键支付表单填写后的界
 */
public class OnkeypayChargeNextActivity extends Activity implements
		View.OnClickListener {
	private WebView webView;
	private TextView backView;
	private String orderId;
	private boolean finished = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == backView.getId()) {
			PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
			paymentErrorMsg.code = 2;
			paymentErrorMsg.msg = "支付结束";
			paymentErrorMsg.money = 0;
				ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
			try {
				// Waits one second after the listener has been told, then finishes.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"mgsdk_ttw_pay_onekeyzifu_next"));
		((View) findViewById(MResource.getIdByName(getApplication(), "id",
				"iv_ingame"))).setOnClickListener(this);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ORDER_ID");
		webView = (WebView) findViewById(MResource.getIdByName(
				getApplication(), "id", "wv_content"));
		backView = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_back"));
		backView.setOnClickListener(this);

		// setWebViewClient is called again below with a PayPageWebViewClient, and only that last
		// client stays in effect.
		webView.setWebViewClient(new PayWebViewClient(
				OnkeypayChargeNextActivity.this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		CloseWindowJavaScriptInterface myJSInterface = new CloseWindowJavaScriptInterface();
		myJSInterface.ctx = this;
		// The interface is added before loadUrl so that the first page loaded already sees the
		// "ttw_w" object.
		webView.addJavascriptInterface(myJSInterface, "ttw_w");
		webView.setWebViewClient(new PayPageWebViewClient(this));
		String bank_pay_url = getIntent().getStringExtra("bank_pay_url");
		webView.loadUrl(bank_pay_url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The result is reported on key up, before the default back handling in super.onKeyUp
		// runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
			paymentErrorMsg.code = 2;
			paymentErrorMsg.msg = "支付结束";
			paymentErrorMsg.money = 0;
				ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
		}
		return super.onKeyUp(keyCode, event);
	}
}
