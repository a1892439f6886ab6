/*
 * Ties the loading dialog to page loads in the OnkeypayChargeNextActivity's WebView: it is shown
 * when a page starts and dismissed when it finishes.
 */
package com.pelvavik.sdk.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvavik.sdk.util.DialogHelper;

/**
 * 银行支付页的WebView客户端：页面加载时显示等待框，加载完成后关闭。
 */
final class PayPageWebViewClient extends WebViewClient {

	final OnkeypayChargeNextActivity activity;

	PayPageWebViewClient(OnkeypayChargeNextActivity okNextActivity) {
		this.activity = okNextActivity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Skips showing when the activity is finishing or a dialog is already up, so pages that
		// start one after another don't stack dialogs.
		if (!activity.isFinishing() && !DialogHelper.isLoadingShowing()) {
			DialogHelper.showLoadingDialog(activity, "正在努力的加载...");
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			// Any exception from dismissal is printed and ignored.
			DialogHelper.dismissLoadingDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
