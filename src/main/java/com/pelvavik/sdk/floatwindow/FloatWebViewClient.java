/*
 * Ties the shared loading dialog to page loads in FloatWebActivity. A page start shows the dialog
 * unless the activity is finishing or a dialog is already showing. A page finish dismisses it. URL
 * navigation is left to the WebView.
 */
package com.pelvavik.sdk.floatwindow;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvavik.sdk.util.DialogHelper;

final class FloatWebViewClient extends WebViewClient
{

    @Override
	public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        System.out.println("onPageFinished");
        try
        {
            DialogHelper.dismissLoadingDialog();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
	public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        System.out.println("onPageStarted");
        // A finishing activity gets no dialog, and the showing check keeps several page starts
        // from stacking dialogs.
        if (!activity.isFinishing())
        {
            if (DialogHelper.isLoadingShowing())
            {
                return;
            }
            DialogHelper.showLoadingDialog(activity, "");
        }
    }

    @Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        System.out.println((new StringBuilder("showDialog url =")).append(s).toString());
        // Returning false lets the WebView load every URL itself; the URL is only printed.
        return false;
    }

    final FloatWebActivity activity;

    FloatWebViewClient(FloatWebActivity floatwebactivity)
    {
        super();
        activity = floatwebactivity;
    }
}
