/*
 * Fetches support contact settings in the background. run posts the app id to the server, unzips
 * the reply to text, parses its "data" field as a nested JSON object, and copies keys "a" to "e"
 * into static fields on YTAppService. YTSDKManager.init submits it to TaskExecutor, so these
 * fields are filled some time after startup. Readers must allow them to be unset or at their
 * defaults.
 */
package com.pelvavik.sdk;

import android.util.Log;

import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

import java.io.InputStream;

final class KefuInfoLoader implements Runnable {
    final YTSDKManager manager;

    KefuInfoLoader(YTSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // getInstance is called only to prepare SdkServerApi with the application context before
        // the static postRequest below.
        SdkServerApi
                .getInstance(YTSDKManager.acontext);
        try {
            Log.i("game_sdk", "获取qq与tel");
            JSONObject requestJson = new JSONObject();
            requestJson.put("a",
                    YTAppService.appId);
            InputStream kefuStream = SdkServerApi.postRequest("http://sdkapi.example/getKefu.php",
                    requestJson.toString());
            String kefuText = SdkServerApi
                    .unzipToString(kefuStream);
            // A null unzip result leaves every field untouched; only a thrown exception resets the
            // two contact strings.
            if (kefuText != null) {
                JSONObject kefuObject = new JSONObject(kefuText);
                String a = kefuObject.getString("data");
                JSONObject jsonObject = new JSONObject(a);
                // isNull is also true for absent keys, so each field falls back when the key is
                // missing or JSON null: a reply without "c" gives interval 10, and one without "e"
                // gives payFlag 0.
                YTAppService.kefuQq = jsonObject
                        .isNull("a") ?

                        "4000000000" : jsonObject
                        .getString("a");

                YTAppService.kefuTel = jsonObject.isNull("b") ?

                        "1000000000" :

                        jsonObject.getString("b");

                YTAppService.kefuInterval = jsonObject
                        .isNull("c") ? 10 : jsonObject
                        .getInt("c");
                YTAppService.kefuNotice = jsonObject
                        .isNull("d") ? "" : jsonObject
                        .getString("d");
                YTAppService.payFlag = jsonObject
                        .isNull("e") ? 0 : jsonObject
                        .getInt("e");

            }
        } catch (Exception e) {
            // On any failure, including a missing "data" key or bad JSON, only kefuQq and kefuTel
            // get fixed defaults; interval, notice and payFlag keep whatever they held.
            YTAppService.kefuQq = "4000000000";

            YTAppService.kefuTel = "1000000000";
            e.printStackTrace();
        }

    }
}
