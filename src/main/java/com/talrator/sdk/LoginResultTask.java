/*
 * Exchanges a channel login result for a server-issued account on a background thread.
 * doInBackground posts the username, channel name and game id as JSON. onPostExecute then runs on
 * the main thread and parses the reply. It overwrites the username, login time and sign in the
 * same LoginResult object, stores the username in MGSDKManager and calls either the success or the
 * failure method of the listener.
 */
package com.talrator.sdk;

import android.os.AsyncTask;

import com.talrator.sdk.core.HttpClient2;
import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnLoginListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultTask extends AsyncTask {
    private final OnLoginListener listener;
    final LoginListenerAdapter owner;
    /**
     * Set in the background step and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    LoginResult result = null;

    LoginResultTask(LoginListenerAdapter loginListenerAdapter, OnLoginListener onLoginListener) {
        owner = loginListenerAdapter;
        listener = onLoginListener;
    }

    private String requestLogin(LoginResult... results) {
        result = results[0];
        JSONObject request = new JSONObject();
        try {
            // The username is URL-encoded before it goes into the JSON, so the server receives the
            // percent-encoded form.
            request.put("username", URLEncoder.encode(results[0].username, "UTF-8"));
            request.put("prefix", MGSDKManager.channel_name);
            request.put("gameid", MGSDKManager.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return HttpClient2.getInstance().post("http://sdk-server.example/sdk/complex/login.php", request.toString());
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return requestLogin((LoginResult[]) params);
    }

    @Override
    protected final void onPostExecute(Object responseObject) {
        // -99 is the code reported for an unparseable reply or a rejected login.
        int code = -99;
        String response = (String) responseObject;
        LogUtil.log(2, "onPostExecute:" + response);
        String message = "";
        try {
            JSONObject json = new JSONObject(response);
            if (json.isNull("code"))
            {
                // A missing code becomes -1 here but then fails the code == 0 test below, so the
                // listener still receives -99.
                code = -1;
            }
            else
            {
                code = json.getInt("code");
            }
            message = json.getString("message");
            JSONObject data = json.getJSONObject("data");
            // Success needs code 0 and a non-null username. Otherwise the code is forced to -99
            // and the server's message is passed on.
            if ((code == 0) && (data != null) && (!data.isNull("username"))) {
                String usernameStr = data.getString("username");

                result.username = usernameStr;
                result.logintime = Long.parseLong(data.getString("logintime"));
                result.sign = data.getString("sign");
                // The channel's own user id follows the "___" separator
                int i = usernameStr.indexOf("___");
                // i > 0 requires text before the separator: "abc___123" sets the UID "123", while
                // a name starting with "___" sets none.
                if (i > 0) {
                    MGSDKManager.channel_sdk.setUID(usernameStr.substring(i + 3));
                }
            } else {
                System.out.println("prefix error: " + code + "  " + message);
                code = -99;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = -99;
        }
        if (code == 0) {
            MGSDKManager.username = result.username;
            listener.onLoginSuccess(result);
        } else {
            listener.onLoginFailure(code, message);
        }
    }
}
