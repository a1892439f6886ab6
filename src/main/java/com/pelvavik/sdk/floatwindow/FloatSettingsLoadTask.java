/*
 * Asks the server in the background whether the signed-in user has a gift for this app and game.
 * On success it copies the result's success flag into YTAppService.hasGift.
 */
package com.pelvavik.sdk.floatwindow;

import android.os.AsyncTask;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.SdkServerApi;

final class FloatSettingsLoadTask extends AsyncTask
{

    @Override
	protected final Object doInBackground(Object[] aobj)
    {
        SdkServerApi.getInstance(activity);
        // YTAppService.userInfo must already be set, because its username is read here.
        return SdkServerApi.queryGift(YTAppService.appId, YTAppService.gameId, YTAppService.userInfo.username);
    }

    @Override
	protected final void onPostExecute(Object obj)
    {
        PayOrder payorder = (PayOrder)obj;
        // A null result, or any code other than 1, leaves hasGift as it was.
        if (payorder != null && payorder.code == 1)
        {
            YTAppService.hasGift = payorder.success;
        }
    }

    final FloatWebActivity activity;

    FloatSettingsLoadTask(FloatWebActivity floatwebactivity)
    {
        super();
        activity = floatwebactivity;
    }
}
