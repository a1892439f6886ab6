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

final  class PayOrderTask extends AsyncTask {
    private final String amount;
    private final Context context;
    private final String extraData;
    private final OnPaymentListener listener;
    private final String attach;
    private final String productDesc;
    private final String notifyUrl;
    private final String productName;
    private final String roleId;
    private final String serverId;
    final MGSDKManager manager;

    PayOrderTask(MGSDKManager manager, String roleId, String serverId, String amount, String attach, Context context, String productName, String productDesc, String notifyUrl, String extraData, OnPaymentListener listener) {
        this.manager = manager;
        this.roleId = roleId;
        this.serverId = serverId;
        this.amount = amount;
        this.attach = attach;
        this.context = context;
        this.productName = productName;
        this.productDesc = productDesc;
        this.notifyUrl = notifyUrl;
        this.extraData = extraData;
        this.listener = listener;
    }

    private String requestOrder() {
        JSONObject request = new JSONObject();
        try {
            request.put("username", URLEncoder.encode(MGSDKManager.username, "UTF-8"));
            request.put("prefix", MGSDKManager.channel_name);
            request.put("gameid", MGSDKManager.gameid);
            request.put("roleid", roleId);
            request.put("serverid", URLEncoder.encode(serverId, "UTF-8"));
            request.put("amount", amount);
            request.put("paytype", "");
            request.put("attach", URLEncoder.encode(attach, "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Context ctx = MGSDKManager.mContext;
        return HttpClient2.getInstance().post("http://sdk-server.example/sdk/complex/unifiedorder.php", request.toString());
    }


    @Override
    protected final Object doInBackground(Object[] params) {
        return requestOrder();
    }

    @Override
    protected final void onPostExecute(Object responseObject)
    {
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
            MGSDKManager.channel_sdk.pay(context, roleId, productName, productDesc, amount, serverId, notifyUrl, extraData, orderId, listener);
        } else {
            listener.onPayFailure(code, message, amount);
        }
    }
}
