/*
 * Downloads the banner image on a background thread and sets it as the background of the web
 * activity's picture view. FloatConfigLoadTask starts it once bannerUrl is filled in, and this
 * task reads that URL through the loader's activity. The decoded bitmap passes from doInBackground
 * to onPostExecute on the UI thread. If no bitmap comes back, a bundled failure drawable is shown
 * instead.
 */
package com.pelvavik.sdk.floatwindow;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.SdkServerApi;

import java.io.IOException;
import java.io.InputStream;

final class FloatBackgroundLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        SdkServerApi.getInstance(loader.activity);
        InputStream inputstream = SdkServerApi.httpGet(loader.activity.bannerUrl);
        // decodeStream returns null when the data cannot be decoded, and onPostExecute turns that
        // null into the fallback picture.
        Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
        // The stream is closed only after decoding. A failure to close is logged, and the decoded
        // bitmap is still returned.
        if (inputstream != null)
        {
            try
            {
                inputstream.close();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return bitmap;
    }

    protected final void onPostExecute(Object obj)
    {
        Bitmap bitmap = (Bitmap)obj;
        super.onPostExecute(bitmap);
        // A null bitmap means the download or the decode failed, so the failure picture is looked
        // up by resource name.
        if (bitmap != null)
        {
            BitmapDrawable bitmapdrawable = new BitmapDrawable(loader.activity.getResources(), bitmap);
            loader.activity.pictureView.setBackgroundDrawable(bitmapdrawable);
        } else
        {
            Resources resources = loader.activity.getResources();
            loader.activity.pictureView.setBackgroundDrawable(resources.getDrawable(MResource.getIdByName(loader.activity, "drawable", "mgsdk_float_fail_picture")));
        }
    }

    final FloatConfigLoadTask loader;

    FloatBackgroundLoadTask(FloatConfigLoadTask floatconfigloadtask)
    {
        super();
        loader = floatconfigloadtask;
    }
}
