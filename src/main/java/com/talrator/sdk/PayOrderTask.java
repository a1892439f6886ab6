/*
 * Creates a server order before a payment on a non-default channel. The constructor captures the
 * order parameters, and doInBackground posts them as JSON together with the logged-in username,
 * the channel name and gameid. onPostExecute runs on the main thread and reads the order id. When
 * the code is 0, it calls channel_sdk.pay with that id in the callbackUrl position; otherwise it
 * reports onPayFailure with the code, message and amount.
 */
package com.talrator.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.talrator.sdk.core.HttpClient2;
import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.listener.OnPaymentListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

final class PayOrderTask extends AsyncTask {
    private final String amount;
    private final Context context;
    private final String productDesc;
    private final OnPaymentListener listener;
    private final String callbackUrl;
    private final String roleLevel;
    private final String productName;
    private final String roleName;
    private final String roleId;
    private final String serverId;
    final MGSDKManager manager;

    PayOrderTask(MGSDKManager manager, String roleId, String serverId, String amount, String callbackUrl, Context context, String roleName, String roleLevel, String productName, String productDesc, OnPaymentListener listener) {
        this.manager = manager;
        this.roleId = roleId;
        this.serverId = serverId;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
        this.context = context;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.productName = productName;
        this.productDesc = productDesc;
        this.listener = listener;
    }

    private String requestOrder() {
        JSONObject request = new JSONObject();
        try {
            // username, serverid and attach are URL-encoded, while roleid and amount are sent as
            // given and paytype is always empty. MGSDKManager starts this task only while username
            // is non-null.
            request.put("username", URLEncoder.encode(MGSDKManager.username, "UTF-8"));
            request.put("prefix", MGSDKManager.channel_name);
            request.put("gameid", MGSDKManager.gameid);
            request.put("roleid", roleId);
            request.put("serverid", URLEncoder.encode(serverId, "UTF-8"));
            request.put("amount", amount);
            request.put("paytype", "");
            request.put("attach", URLEncoder.encode(callbackUrl, "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return HttpClient2.getInstance().post("http://sdk-server.example/sdk/complex/unifiedorder.php", request.toString());
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return requestOrder();
    }

    @Override
    protected final void onPostExecute(Object responseObject)
    {
        // -99 is the failure code passed to onPayFailure for a rejected order.
        int code = -99;
        String response = (String)responseObject;
        LogUtil.log(2, response);
        String message = "";
        String orderId = "";
        try
        {
            JSONObject json = new JSONObject(response);
            if (json.isNull("code"))
            {
                // A missing code becomes -1, then fails the code == 0 test and is turned into -99
                // in the else branch.
                code = -1;
            } else {
                code = json.getInt("code");
            }
            message = json.getString("message");
            JSONObject data = json.getJSONObject("data");
            System.out.println(data.getString("orderid"));
            if ((code == 0) && (data != null) && (!data.isNull("orderid"))) {
                orderId = data.getString("orderid");
            } else {
                System.out.println("prefix error: " + code + "  " + message);
                code = -99;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (code == 0) {
            // The server order id takes the place of the callback url
            MGSDKManager.channel_sdk.pay(context, roleId, roleName, roleLevel, amount, serverId, productName, productDesc, orderId, listener);
        } else {
            // The amount is echoed back so that the game can match the failure to its request.
            listener.onPayFailure(code, message, amount);
        }
    }
}
