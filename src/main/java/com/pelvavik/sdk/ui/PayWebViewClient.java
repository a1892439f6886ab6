/*
 * Keeps every link the payment page opens inside the same WebView by loading it there and
 * reporting the URL as handled.
 */
package com.pelvavik.sdk.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付WebView客户端。
 */
final class PayWebViewClient extends WebViewClient {

	final OnkeypayChargeNextActivity activity;

	PayWebViewClient(OnkeypayChargeNextActivity okNextActivity) {
		this.activity = okNextActivity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
