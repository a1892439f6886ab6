/*
 * Asks the server for a notice for this app, game and agent and, on code 1, builds a popup showing
 * its title, date and HTML body. The popup is stored in the static YTSDKManager.mDialog and dims
 * the host window while it is shown. The notice arrives in PayOrder fields: title in productName,
 * body in sign and a seconds timestamp in notifyUrl. Nothing is shown on any other reply, and no
 * error is reported.
 */
package com.pelvavik.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.ui2.PopupController;
import com.pelvavik.sdk.ui2.PopupDimResetListener;
import com.pelvavik.sdk.ui2.PopupDismissListener;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.SdkServerApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class NoticeQueryTask extends AsyncTask {
	private final Context context;

	/**
	 * Only the context is kept; the UpdateQueryTask argument is not stored.
	 */
	NoticeQueryTask(UpdateQueryTask queryTask, Context context) {
		this.context = context;
	}

	protected final Object doInBackground(Object... params) {
		SdkServerApi.getInstance(this.context);
		return SdkServerApi.queryNotify(YTAppService.appId,
				YTAppService.gameId, YTAppService.agent);
	}

	protected final void onPostExecute(Object result) {
		PayOrder notice = (PayOrder) result;
		Log.d("notice", "getSDKNotice onPostExecute");
		if ((notice != null) && (notice.code == 1)) {
			Log.d("notice", "getSDKNotice onPostExecute show");
			// A new controller replaces any earlier one in the static field each time a notice is
			// shown.
			YTSDKManager.mDialog = new PopupController();
			PopupController popup = YTSDKManager.mDialog;
			Context context = this.context;
			String title = notice.productName;
			String content = notice.sign;
			String time = notice.notifyUrl;
			// Layout and view ids are looked up by name through MResource at run time, not through
			// generated R constants.
			popup.anchorView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "mgsdk_sdk_notice"), null);
			TextView titleView = (TextView) popup.anchorView.findViewById(
					MResource.getIdByName(context, "id", "tv_title_notice"));
			TextView dateView = (TextView) popup.anchorView.findViewById(
					MResource.getIdByName(context, "id", "tv_date_notice"));
			WebView contentWebView = (WebView) popup.anchorView.findViewById(
					MResource.getIdByName(context, "id", "tv_content_notice"));
			((ImageButton) popup.anchorView.findViewById(MResource.getIdByName(context, "id", "ibtn_close")))
					.setOnClickListener(new PopupDismissListener(popup));
			// An empty or null title is shown as an empty string, not "null".
			titleView.setText(TextUtils.isEmpty(title) ? "" : title);
			// Long.valueOf throws NumberFormatException if the time is not numeric. For example,
			// "1500000000" seconds times 1000 gives 1500000000000 milliseconds for the Date.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// the timestamp is given in seconds
			dateView.setText(TextUtils.isEmpty(time) ? ""
					: format.format(new Date(Long.valueOf(time).longValue() * 1000L)));
			contentWebView.setHorizontalScrollBarEnabled(false);
			contentWebView.setVerticalScrollBarEnabled(false);
			// The notice body is rendered as HTML with no base URL, so relative links in it have
			// nothing to resolve against.
			contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			popup.popup = new PopupWindow(popup.anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.popup.setOutsideTouchable(true);
			// A background drawable is set because PopupWindow only dismisses on outside touches
			// when it has a background.
			popup.popup.setBackgroundDrawable(new BitmapDrawable());
			// The cast throws ClassCastException unless this task was given an Activity context.
			popup.window = ((Activity) context).getWindow();
			WindowManager.LayoutParams attributes = popup.window.getAttributes();
			// Sets the host window to 0.7 alpha while the popup is shown. The dismiss listener is
			// given the controller so it can act on that window when the popup closes.
			attributes.alpha = 0.7F;
			popup.window.setAttributes(attributes);
			popup.popup.setOnDismissListener(new PopupDimResetListener(popup));
			YTSDKManager.mDialog.show();
		}
	}
}
