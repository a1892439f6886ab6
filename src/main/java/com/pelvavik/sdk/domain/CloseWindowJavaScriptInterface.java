/*
 * Lets page script call closeWindow to finish the activity in ctx, which has to be set before the
 * first call.
 */
package com.pelvavik.sdk.domain;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 网页通过 JavaScript 关闭当前页面。
 */
public final class CloseWindowJavaScriptInterface {

	public Activity ctx;

	@JavascriptInterface
	public void closeWindow() {
		ctx.finish();
	}
}
