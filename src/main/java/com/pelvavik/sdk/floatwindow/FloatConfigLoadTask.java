/*
 * Fetches the float window's ad configuration for the current app and game in the background. On
 * the UI thread it stores the two returned URLs on FloatWebActivity. When both URLs are present it
 * chains FloatBackgroundLoadTask to fetch the banner; otherwise it clears seeUrl and shows the
 * failure picture. In both cases the web layout is hidden and the push layout is shown. A null
 * result, or a code other than 1, leaves the activity untouched.
 */
package com.pelvavik.sdk.floatwindow;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.SdkServerApi;

final class FloatConfigLoadTask extends AsyncTask
{

    @Override
	protected final Object doInBackground(Object[] aobj)
    {
        SdkServerApi.getInstance(activity);
        return SdkServerApi.queryAd(YTAppService.appId, YTAppService.gameId);
    }

    @Override
	protected final void onPostExecute(Object obj)
    {
        PayOrder payorder = (PayOrder)obj;
        if (payorder != null && payorder.code == 1)
        {
            // The ad data arrives in PayOrder fields: partner holds the banner URL and seller
            // holds the link URL.
            activity.bannerUrl = payorder.partner;
            activity.seeUrl = payorder.seller;
            // Both URLs are required. If either one is null or empty, no banner download is
            // started.
            if (TextUtils.isEmpty(activity.bannerUrl) || TextUtils.isEmpty(activity.seeUrl))
            {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                activity.seeUrl = "";
                Resources resources = activity.getResources();
                activity.pictureView.setBackgroundDrawable(resources.getDrawable(MResource.getIdByName(activity, "drawable", "mgsdk_float_fail_picture")));
            } else
            {
                // This task is passed along so the image task can reach the activity and the
                // bannerUrl just stored.
                new FloatBackgroundLoadTask(this).execute();
            }
            activity.webLayout.setVisibility(View.GONE);
            activity.pushLayout.setVisibility(View.VISIBLE);
        }
    }

    final FloatWebActivity activity;

    FloatConfigLoadTask(FloatWebActivity floatwebactivity)
    {
        super();
        activity = floatwebactivity;
    }
}
