/*
 * Logs the current user out. doInBackground raises the owner's isLoggingOut flag and sends
 * userInfo as JSON to SdkServerApi.logout, keeping the reply in result. onPostExecute clears the
 * flag. On code 1 it clears the login state, destroys the float window and reports success to
 * userOutListener. Otherwise it reports failure. The listener may be null.
 */
package com.pelvavik.sdk.floatwindow;

import android.os.AsyncTask;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

final class LogoutTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        listener.clickListener.owner.isLoggingOut = true;
        // userInfo must be non-null here; FloatMenuListener checks this before starting the task.
        JSONObject jsonobject = YTAppService.userInfo.toJson();
        SdkServerApi.getInstance(listener.clickListener.owner.context);
        result = SdkServerApi.logout(jsonobject.toString());
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Void)obj);
        listener.clickListener.owner.isLoggingOut = false;
        if (result.code == 1)
        {
            YTAppService.loggedIn = false;
            YTAppService.userInfo = null;
            FloatWindow.destroy();
            if (FloatWindow.userOutListener != null)
            {
                // Success is reported with code 1 and a fixed message string.
                FloatWindow.userOutListener.useroutSuccess(1, "\u7528\u6237\u9000\u51FA\u767B\u5F55\u6210\u529F");
            }
        } else
        if (FloatWindow.userOutListener != null)
        {
            // Failure is reported with code -1 and a fixed message string.
            FloatWindow.userOutListener.useroutFail(-1, "\u7528\u6237\u9000\u51FA\u767B\u5F55\u5931\u8D25");
            return;
        }
    }

    PayOrder result;
    final FloatMenuListener listener;

    LogoutTask(FloatMenuListener floatmenulistener)
    {
        super();
        listener = floatmenulistener;
        // result starts as an empty PayOrder and is replaced by the server reply in
        // doInBackground.
        result = new PayOrder();
    }
}
