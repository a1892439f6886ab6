/*
 * WebChromeClient for FloatWebActivity. Its alert, confirm and prompt handlers each pass straight
 * to the base class, so JavaScript dialogs get the platform's default handling.
 */
package com.pelvavik.sdk.floatwindow;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FloatWebChromeClient extends WebChromeClient
{

    @Override
	public final boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        // The base implementation returns false, which lets the WebView show its own alert dialog.
        return super.onJsAlert(webview, s, s1, jsresult);
    }

    @Override
	public final boolean onJsConfirm(WebView webview, String s, String s1, JsResult jsresult)
    {
        return super.onJsConfirm(webview, s, s1, jsresult);
    }

    @Override
	public final boolean onJsPrompt(WebView webview, String s, String s1, String s2, JsPromptResult jspromptresult)
    {
        // Prompts likewise fall through to the default WebView prompt dialog.
        return super.onJsPrompt(webview, s, s1, s2, jspromptresult);
    }

    final FloatWebActivity activity;

    FloatWebChromeClient(FloatWebActivity floatwebactivity)
    {
        super();
        activity = floatwebactivity;
    }
}
