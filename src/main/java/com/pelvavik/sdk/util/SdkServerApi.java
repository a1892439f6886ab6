/*
 * Static client for the game SDK's backend. Each public request method either builds a JSON object
 * with short keys from its arguments or takes a request string the caller has already built, then
 * sends it through postRequest. The reply is turned back into text by unzipToString, and chosen
 * fields are copied into a PayInfo, PayOrder, ChargeInfo, String or boolean. postRequest and
 * httpGet get their HttpClient from the static appContext, so getInstance must have been called
 * with a Context before any request. Every call blocks the calling thread for the whole exchange,
 * retries included. JSON errors are printed and swallowed, so callers see failures only as null or
 * default-valued results.
 */
package com.pelvavik.sdk.util;

import android.content.Context;
import android.util.Log;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.model.ChargeInfo;
import com.pelvavik.sdk.model.PayInfo;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.ui.PayType;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底层请求服务器配置的模块
 */
public final class SdkServerApi {

    /**
     * Lazily built by getInstance. Every request method is static and never reads this object, so
     * creating it matters only because the constructor fills appContext.
     */
    private static SdkServerApi instance = null;

    /**
     * 初始化app的Context
     */
    private static Context appContext;

    /**
     * 根据context实例化SdkServerApi类
     * 
     * @param context 应用的初始化
     */
    private SdkServerApi(Context context) {
        // Writes the shared static field that postRequest and httpGet pass to
        // NetworkImpl.getHttpClient. getInstance runs this constructor only once.
        appContext = context;
    }

    /**
     * 微信支付后台交互下单
     * 
     * @param payWay 支付方式 微信，支付宝，现金等
     * @param amount 充值金额
     * @param deviceId 机器唯一标识
     * @param appId
     * @param agent 渠道号
     * @param username 用户名
     * @param roleId 游戏角色id
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param gameId 游戏id
     * @param productName
     * @param attach 其他备注
     * @return 下单结果，服务器无响应时为null
     */
    public static PayInfo requestWxPayOrder(String payWay, double amount, String deviceId, String appId,
            String agent, String username, String roleId, String roleName, String roleLevel, String serverId,
            String gameId, String productName, String attach) {

        InputStream is = null;

        // The fixed endpoint for this order type. The reply is expected to be gzip bytes that
        // unzipToString can read back.
        String url = "http://api.gamesdk.example/wxpay/unifiedorder.php";

        PayInfo payInfo = null;

        try {
            // Request keys a to p are the server's field names. Keys g, i and m are not sent here,
            // while requestAlipayOrder also sends m, fcallbackurl and s.
            JSONObject jobj = new JSONObject();
            jobj.put("a", payWay);
            jobj.put("b", amount);
            jobj.put("c", username);
            jobj.put("d", roleId);
            jobj.put("e", serverId);
            jobj.put("f", gameId);
            jobj.put("h", deviceId);
            jobj.put("j", appId);
            jobj.put("k", agent);
            jobj.put("l", productName);
            jobj.put("n", attach);
            jobj.put("o", roleName);
            jobj.put("p", roleLevel);

            is = postRequest(url, jobj.toString());
            // A null string means postRequest got no HTTP 200 in two attempts, had no client, or
            // the reply could not be decompressed. In that case payInfo stays null and the caller
            // receives null.
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                // payInfo is created before the reply is parsed. If the text is not valid JSON,
                // the exception is caught below and the caller gets a non-null PayInfo whose
                // status was never set.
                payInfo = new PayInfo();

                JSONObject jsonObj = new JSONObject(jsonStrig);
                // A missing or non-numeric code becomes 0 and so takes the failure branch.
                int statusCode = jsonObj.optInt("code", 0);
                payInfo.status = statusCode;
                // Only code 1 fills the prepay fields. For example, a reply of
                // {"code":0,"msg":"x"} yields status 0 and message "x", and none of the prepay
                // fields are assigned.
                if (statusCode == 1) {
                    payInfo.appId = jsonObj.optString("appid");
                    payInfo.partnerId = jsonObj.optString("partnerid");
                    payInfo.prepayId = jsonObj.optString("prepayid");
                    payInfo.nonceStr = jsonObj.optString("noncestr");
                    payInfo.timeStamp = jsonObj.optString("timestamp");
                    payInfo.packageView = jsonObj.optString("package");
                    payInfo.sign = jsonObj.optString("sign");
                    payInfo.orderId = jsonObj.optString("orderid");
                } else {
                    payInfo.message = jsonObj.optString("msg");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payInfo;

    }

    /**
     * 登录
     */
    public static PayOrder login(String requestString) {
        // The caller supplies the whole request body. Unlike the order builders, this always
        // returns a new PayOrder, which keeps its defaults when there is no reply and is otherwise
        // filled by PayOrder.parseJson.
        InputStream is = postRequest("http://api.gamesdk.example/login.php", requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String jsonStrig = unzipToString(is);
            if (null != jsonStrig) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                payOrder.parseJson(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    /**
     * 支付宝订单
     * 
     * @param payWay
     * @param amount
     * @param username
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param gameId
     * @param deviceId
     * @param appId
     * @param agent
     * @param productName
     * @param productDesc
     * @param callbackUrl
     * @param attach
     * @return
     */
    public static PayOrder requestAlipayOrder(String payWay, 
                                                            double amount, 
                                                            String username, 
                                                            String roleId,
                                                            String roleName, 
                                                            String roleLevel, 
                                                            String serverId, 
                                                            String gameId, 
                                                            String deviceId,
                                                            String appId, 
                                                            String agent, 
                                                            String productName, 
                                                            String productDesc,
                                                            String callbackUrl,
                                                            String attach) {
        InputStream is = null;

        String url = "http://api.gamesdk.example/alipay/alipay.php";

        // Stays null when there is no reply or the reply is not valid JSON, so callers must
        // null-check the result.
        PayOrder payOrder = null;

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", payWay);
            jobj.put("b", amount);
            jobj.put("c", username);
            jobj.put("d", roleId);
            jobj.put("e", serverId);
            jobj.put("f", gameId);
            jobj.put("h", deviceId);
            jobj.put("j", appId);
            jobj.put("k", agent);
            jobj.put("l", productName);
            jobj.put("m", productDesc);
            jobj.put("n", attach);
            jobj.put("fcallbackurl", callbackUrl);
            jobj.put("o", roleName);
            jobj.put("p", roleLevel);
            // Key s is always sent with the fixed value "new"; this is the only field that
            // requestSwiftPay, which otherwise sends the same keys, leaves out.
            jobj.put("s", "new");

            is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                payOrder = new PayOrder();
                try {
                    // isNull is true both for an absent key and for JSON null, so either case
                    // gives 0. getInt also accepts a numeric string such as "1" but throws on
                    // other text. The inner catch then keeps whatever fields were assigned before
                    // the failing one.
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                    payOrder.alipayData = jsonObj.isNull("c") ? "" : jsonObj.getString("c");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;

    }

    /**
     * 查询广告
     * 
     * @param appId
     * @param gameId
     * @return
     */
    public static PayOrder queryAd(String appId, String gameId) {
        // Created up front, so the method always returns non-null. With no reply its fields keep
        // PayOrder's defaults.
        PayOrder payOrder = new PayOrder();
        String url = "http://api.gamesdk.example/queryAd.php";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", appId);
            jobj.put("g", gameId);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    // Reply fields are stored in PayOrder fields with unrelated names: "url" goes
                    // into seller and "img_url" into partner. Both default to an empty string when
                    // absent.
                    payOrder.seller = jsonObj.optString("url", "");
                    payOrder.partner = jsonObj.optString("img_url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    /**
     * 查询通知
     * 
     * @param appId
     * @param gameId
     * @param channelId
     * @return
     */
    public static PayOrder queryNotify(String appId, String gameId, String channelId) {
        PayOrder payOrder = new PayOrder();
        String url = "http://api.gamesdk.example/queryNotify.php";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", appId);
            jobj.put("g", gameId);
            jobj.put("c", channelId);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    // Mapping for this reply: a goes to code, g to productName, t to sign, and
                    // time to notifyUrl.
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.productName = jsonObj.isNull("g") ? "" : jsonObj.getString("g");
                    payOrder.sign = jsonObj.optString("t", "");
                    payOrder.notifyUrl = jsonObj.optString("time", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    public static PayOrder uploadRoleInfo(String serverId, 
                                        String serverName, 
                                        String roleName,
                                        String roleId, 
                                        String roleLevel, 
                                        String vipLevel, 
                                        String availableDiamond, 
                                        String guildName,
                                        String roleCreateTime, 
                                        boolean createRole) {
        // Returned as null when there is no reply, or when the generic catch below fires because
        // no user is logged in.
        PayOrder payOrder = null;
        try {
            String url = "http://api.gamesdk.example/roleinfo.php";
            JSONObject jobj = new JSONObject();
            // Each null or empty argument is replaced by a default so the server always receives
            // every key. For example, roleLevel "" sends "1" and roleCreateTime null sends
            // "0123456789".
            jobj.put("a", (serverId == null || serverId.equals("")) ? "1" : serverId);
            jobj.put("b", (serverName == null || serverName.equals("")) ? "默认服务器名称" : serverName);
            jobj.put("c", (roleName == null || roleName.equals("")) ? "默认角色名称" : roleName);
            jobj.put("d", (roleId == null || roleId.equals("")) ? "1" : roleId);
            jobj.put("e", (roleLevel == null || roleLevel.equals("")) ? "1" : roleLevel);
            jobj.put("f", (vipLevel == null || vipLevel.equals("")) ? "1" : vipLevel);
            jobj.put("g", (availableDiamond == null || availableDiamond.equals("")) ? "1" : availableDiamond);
            jobj.put("h", (guildName == null || guildName.equals("")) ? "默认公会社团" : guildName);
            jobj.put("i", (roleCreateTime == null || roleCreateTime.equals("")) ? "0123456789" : roleCreateTime);
            // Sent as a JSON boolean, not a string, unlike the other role fields.
            jobj.put("j", createRole);
            // Reads YTAppService.userInfo. If that object is null, the resulting
            // NullPointerException is caught by the generic catch, which logs a request to log in
            // first and returns null.
            jobj.put("k", YTAppService.userInfo.username);
            jobj.put("l", YTAppService.gameId);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                payOrder = new PayOrder();
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("game_sdk", "请登录SDK后调用角色上传接口");
        }
        return payOrder;
    }

    public static PayOrder updateUserIdAuth(String username, String realName, String idCard) {
        InputStream is = null;
        String url = "http://api.gamesdk.example/updateUserIDAuth.php";
        PayOrder payOrder = new PayOrder();
        try {
            JSONObject jobj = new JSONObject();
            // Uses full-word keys instead of the short letter keys. The reply likewise uses code
            // and message, with message stored into sign.
            jobj.put("username", username);
            jobj.put("realname", realName);
            jobj.put("idcard", idCard);
            is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    // Missing or null code becomes 0. The text of message is kept in sign for the
                    // caller to display or inspect.
                    payOrder.code = jsonObj.isNull("code") ? 0 : jsonObj.getInt("code");
                    payOrder.sign = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    public static PayOrder queryChannelVersion(String appId, String gameId, String channel) {
        String url = "http://api.gamesdk.example/queryChannelVersion.php";
        PayOrder payOrder = new PayOrder();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", appId);
            jobj.put("g", gameId);
            jobj.put("c", channel);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("g") ? "" : jsonObj.getString("g");
                    // A missing v becomes -1, so callers can tell an absent version from a real 0.
                    // The value of u is stored in productId.
                    payOrder.status = jsonObj.optInt("v", -1);
                    payOrder.productId = jsonObj.optString("u", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    /**
     * 查询礼包
     * 
     * @param appId
     * @param gameId
     * @param username
     * @return
     */
    public static PayOrder queryGift(String appId, String gameId, String username) {
        PayOrder payOrder = new PayOrder();
        String url = "http://api.gamesdk.example/queryGift.php";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", appId);
            jobj.put("g", gameId);
            jobj.put("u", username);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    // When a reply is present but lacks b, success defaults to true. When there is
                    // no reply at all, success keeps PayOrder's own default.
                    payOrder.success = jsonObj.optBoolean("b", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    public static PayOrder queryPopUp(String username, String position) {
        PayOrder payOrder = new PayOrder();
        try {
            String url = "http://api.gamesdk.example/queryPopUp.php";
            JSONObject jobj = new JSONObject();
            jobj.put("username", username);
            jobj.put("position", position);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    payOrder.code = jsonObj.isNull("code") ? 0 : jsonObj.getInt("code");
                    payOrder.sign = jsonObj.isNull("message") ? "" : jsonObj.getString("message");
                    // The status field is stored in count. It defaults to 1 when absent or JSON
                    // null, while a missing code gives 0.
                    payOrder.count = jsonObj.isNull("status") ? 1 : jsonObj.getInt("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    public static PayOrder verifySmsCode(String username, String code) {
        PayOrder payOrder = new PayOrder();
        try {
            String url = "http://api.gamesdk.example/smsVerifyCode.php";
            JSONObject jobj = new JSONObject();
            // The verification code travels under key m next to the username under key a. The
            // reply's g text is kept in sign.
            jobj.put("a", username);
            jobj.put("m", code);
            InputStream is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("g") ? "" : jsonObj.getString("g");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    public static PayOrder registerNew(String requestString){
        // Same flow as login: the caller builds the body, and PayOrder.parseJson reads the reply.
        // The result is never null.
        InputStream is = postRequest("http://api.gamesdk.example/registernew.php",requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String json = unzipToString(is);
            if(null != json){
                JSONObject jsonObj = new JSONObject(json);
                payOrder.parseJson(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    public static PayOrder logout(String requestString){
        // The reply's a goes to code and b to sign. Defaults of 0 and an empty string apply when a
        // field is absent.
        Log.i("game_sdk","loginOut = :"+"退出");
        InputStream is = postRequest("http://api.gamesdk.example/logout.php",requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String json = unzipToString(is);
            if(null != json){
                JSONObject jsonObj = new JSONObject(json);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    public static PayOrder oneRegister(String requestString){
        InputStream is = postRequest("http://api.gamesdk.example/oneRegister.php",requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String json = unzipToString(is);
            if(null != json){
                JSONObject jsonObj = new JSONObject(json);
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    // Here the reply's b is kept in payUrl and c in sign, a different mapping from
                    // logout.
                    payOrder.payUrl = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                    payOrder.sign = jsonObj.isNull("c") ? "" : jsonObj.getString("c");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    public static PayOrder switchRegister(String requestString){
        // Parsed with PayOrder.parseJson like login, so both replies are read the same way.
        InputStream is = postRequest("http://api.gamesdk.example/switchregister.php",requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String json = unzipToString(is);
            if(null != json){
                JSONObject jsonObj = new JSONObject(json);
                payOrder.parseJson(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    public static PayOrder switchLogin(String requestString){
        // Same as switchRegister, but against the switch-login endpoint.
        InputStream is = postRequest("http://api.gamesdk.example/switchlogin.php",requestString);
        PayOrder payOrder = new PayOrder();
        try {
            String json = unzipToString(is);
            if(null != json){
                JSONObject jsonObj = new JSONObject(json);
                payOrder.parseJson(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    /**
     * The first call creates the instance and stores its context. Later calls with another context
     * do not replace it, because appContext is refilled only when it is null.
     */
    public static SdkServerApi getInstance(Context context) {
        if (null == instance) {
            instance = new SdkServerApi(context);
        }
        if(appContext == null){
            appContext = context;
        }

        return instance;
    }
    /**
     * 封装 Http Post请求方法，请求体经编码并gzip压缩，失败时最多重试2次
     * 
     * @param url
     * @param jsonParam
     * @return
     */
    public static InputStream postRequest(String url, String jsonParam) {
        InputStream responseStream = null;
        // The client comes from NetworkImpl using the shared appContext. When it returns null, no
        // request is sent and null is returned without retries.
        HttpClient httpClient = NetworkImpl.getHttpClient(appContext);
        if (httpClient != null) {
            HttpPost post = new HttpPost(url);

            // The body is raw gzip bytes, but no Content-Encoding header is set, so the server
            // must decompress the body itself.
            post.setHeader("content-type", "text/html");
            // A null jsonParam sends a POST with no body.
            if (jsonParam != null) {
                String newJsonParam = StringCodec.encode(jsonParam);
                // The text passes through StringCodec.encode, is turned into bytes with the
                // platform default charset (UTF-8 on Android), and is then gzip-compressed.
                // unzipToString reverses these steps on the reply.
                post.setEntity(new ByteArrayEntity(gzipCompress(newJsonParam.getBytes())));
            }

            // At most two attempts are made. Success breaks out before the pause, while each
            // failed attempt, including the last, is followed by a 3 second sleep. A request that
            // keeps failing therefore costs two network attempts plus six seconds.
            for (int i = 0; i < 2; i++) {

                try {
                    HttpResponse response = httpClient.execute(post);
                    int httpStatus = response.getStatusLine().getStatusCode();
                    if (httpStatus == HttpStatus.SC_OK) {
                        // The open entity stream is returned unread. The caller owns it and must
                        // consume and close it, as unzipToString does.
                        responseStream = response.getEntity().getContent();
                        break;
                    } else if (response.getEntity() != null) {
                        // A non-200 body is drained so the connection is released before the next
                        // attempt.
                        response.getEntity().consumeContent();
                    }
                } catch (ClientProtocolException e) {
                    Log.i("game_sdk", "网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.i("game_sdk", "网络连接异常");
                    e.printStackTrace();
                }

                try {
                    // An interrupt during the pause is only logged. The interrupt flag is cleared
                    // by the exception and the loop continues.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.i("game_sdk", "网络连接异常");
                    e.printStackTrace();
                }

            }
        }
        // Null means no client, or no HTTP 200 after both attempts.
        return responseStream;
    }
    /**
     * Uses the same two-attempt, 3 second pause pattern as postRequest, with a GET that has no
     * body.
     */
    public static InputStream httpGet(String url) {
        HttpClient httpClient =  NetworkImpl.getHttpClient(appContext);
        InputStream responseStream = null;
        if(httpClient != null){
          HttpGet mHttpGet = new HttpGet(url);
          for(int i=0; i<2; i++) {
              
              try {
                    HttpResponse response = httpClient.execute(mHttpGet);
                    int httpStatus = response.getStatusLine().getStatusCode();
                    if (httpStatus == HttpStatus.SC_OK) {
                        // The raw content is returned without decompression or decoding; the
                        // caller decides whether to pass it to unzipToString.
                        responseStream = response.getEntity().getContent();
                        break;
                    } else if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
              } catch (ClientProtocolException e) {
                Log.i("game_sdk", "网络连接异常");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("game_sdk", "网络连接异常");
                e.printStackTrace();
            }
              
              try {
                  Thread.sleep(3000);
              } catch (InterruptedException e) {
                  Log.i("game_sdk", "网络连接异常");
                  e.printStackTrace();
              }
            
          }
        }
        return responseStream;
        
    }

    /**
     * @param is
     * @return 对字符串进行解压后，转换成字符串
     */
    public static String unzipToString(InputStream is) {
        // Null is returned for a null stream and for any IOException. An example is a reply that
        // is not gzip, which GZIPInputStream rejects with a ZipException while reading the header.
        String jsonStrig = null;
        try {
            if (is != null) {
                GZIPInputStream gzip = new GZIPInputStream(new BufferedInputStream(is));
                Log.i("kd", "文件解压中1。。。");
                ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int num;
                // Reads the whole decompressed reply into memory in 1 KB chunks until read reports
                // the end with -1.
                while ((num = gzip.read(buf)) > 0) {
                    baos.write(buf, 0, num);
                }
                // Closing the gzip stream also closes the BufferedInputStream and the response
                // stream beneath it, which releases the connection.
                gzip.close();
                baos.close();
                // The bytes are decoded with the platform default charset and then passed through
                // StringCodec.decode, mirroring the encoding in postRequest.
                jsonStrig = StringCodec.decode(new String(baos.toByteArray()));
            } else {
                Log.i("game_sdk", "没有输入流========");
            }
        } catch (IOException e) {
            Log.i("game_sdk", "解压文件异常:" + e.getMessage());
            e.printStackTrace();
            try {
                // is cannot be null here, because the IOException can only arise inside the branch
                // that checked it.
                is.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }

        return jsonStrig;

    }

    /**
     * 查询订单结果 （查询微信直付接口的订单）
     * 
     * @param appid 微信支付url返回的参数
     * @param orderid 自己的订单ID
     * @return
     */
    public static String queryOrderStatus(String appid, String orderid) {
        InputStream is = null;
        String orderRt = null;
        // The return value is a message string, not a status code.
        String url = "http://api.gamesdk.example/queryOrder.php";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("appid", appid);
            jsonObj.put("orderid", orderid);
            is = postRequest(url, jsonObj.toString());
            String json = unzipToString(is);
            // No reply is reported with the same text as a parameter error.
            if (json == null) {
                return "支付结果参数错误";
            }
            jsonObj = new JSONObject(json);
            // A missing code counts as -1. Code 0 returns the server's msg, or a fallback failure
            // text when msg is absent, and -1 returns the parameter-error text. Any other code,
            // such as 1, leaves orderRt null, so null is what callers see for those codes.
            int code = jsonObj.optInt("code", -1);
            if (code == 0) {
                orderRt = jsonObj.optString("msg", "支付失败");
            } else if (code == -1) {
                orderRt = "支付结果参数错误";
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is also reported as a parameter error rather than
            // null.
            orderRt = "支付结果参数错误";
            e.printStackTrace();
        }
        return orderRt;
    }

    /**
     * 查询手机可用的支付方式
     * 
     * @param gameid 查询支付类型
     * @return ChargeInfo 支付类型实体类
     */
    public static ChargeInfo queryChargeInfo(String gameid) {
        InputStream is = null;
        // Stays null when there is no reply, so callers must check before reading flags.
        ChargeInfo chargeInfo = null;
        String url = "http://api.gamesdk.example/gamepaytype.php";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("gameid", gameid);
            is = postRequest(url, jsonObj.toString());
            String jsonString = unzipToString(is);
            if (jsonString != null) {
                JSONObject json = null;
                chargeInfo = new ChargeInfo();
                json = new JSONObject(jsonString);
                // The reply's status becomes code, and only 1 enables reading the per-method flags
                // from the data object.
                chargeInfo.code = json.optInt("status", 0);
                if (chargeInfo.code == 1) {
                    JSONObject data = new JSONObject();
                    data = json.optJSONObject("data");
                    chargeInfo.alipay = data.optInt("zfb", 0);// 支付宝1是可用0是不可用
                    chargeInfo.ptb = data.optInt("ptb", 0);// 通信代币1是可用0是不可用
                    chargeInfo.wxpay = data.optInt("wxpay", 0);// 微信一般支付1是可用0是不可用
                    chargeInfo.alipayWap = data.optInt("swiftpay", 0);// 微信直付1是可用0是不可用
                } else {
                    // For any other status, data is read as text. If data is an object or array,
                    // optString returns its JSON text.
                    chargeInfo.message = json.optString("data");// 不可用原因
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chargeInfo;
    }

    /**
     * swift pay money订单
     * 
     * @param payWay
     * @param amount
     * @param username
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param gameId
     * @param deviceId
     * @param appId
     * @param agent
     * @param productName
     * @param productDesc
     * @param callbackUrl
     * @param attach
     * @return
     */
    public static PayOrder requestSwiftPay(String payWay, 
                                                        double amount, 
                                                        String username, 
                                                        String roleId,
                                                        String roleName, 
                                                        String roleLevel, 
                                                        String serverId, 
                                                        String gameId, 
                                                        String deviceId,
                                                        String appId, 
                                                        String agent, 
                                                        String productName, 
                                                        String productDesc,
                                                        String callbackUrl,
                                                        String attach) {

        InputStream is = null;

        String url = "http://api.gamesdk.example/swiftpay/swiftpay.php";

        // Null when there is no reply or it is not valid JSON. Otherwise the reply's c is kept in
        // remark, unlike alipay, which uses alipayData.
        PayOrder payOrder = null;

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", payWay);
            jobj.put("b", amount);
            jobj.put("c", username);
            jobj.put("d", roleId);
            jobj.put("e", serverId);
            jobj.put("f", gameId);
            jobj.put("h", deviceId);
            jobj.put("j", appId);
            jobj.put("k", agent);
            jobj.put("l", productName);
            jobj.put("m", productDesc);
            jobj.put("n", attach);
            // The request keys match requestAlipayOrder except for the missing s field.
            jobj.put("fcallbackurl", callbackUrl);
            jobj.put("o", roleName);
            jobj.put("p", roleLevel);

            is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                payOrder = new PayOrder();
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    payOrder.sign = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                    payOrder.remark = jsonObj.isNull("c") ? "" : jsonObj.getString("c");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;

    }
    
    /**
     * TTb pay money订单
     * 
     * @param payWay
     * @param amount
     * @param username
     * @param roleId
     * @param serverId
     * @param gameId
     * @param callbackUrl
     * @param roleName
     * @param roleLevel
     * @param deviceId
     * @param appId
     * @param agent
     * @param productName
     * @param productDesc
     * @param attach
     * @return
     */
    public static PayOrder requestTtbPay(String payWay, 
                                                        double amount, 
                                                        String username, 
                                                        String roleId,
                                                        String serverId, 
                                                        String gameId, 
                                                        String callbackUrl, 
                                                        String roleName, 
                                                        String roleLevel,
                                                        String deviceId, 
                                                        String appId, 
                                                        String agent, 
                                                        String productName, 
                                                        String productDesc,
                                                        String attach) {
        InputStream is = null;

        String url = "http://api.gamesdk.example/ttbpay/ttbnew.php";

        // Null on no reply or invalid JSON, as in the other order builders.
        PayOrder payOrder = null;

        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", payWay);
            jobj.put("b", amount);
            jobj.put("c", username);
            jobj.put("d", roleId);
            jobj.put("e", serverId);
            jobj.put("f", gameId);
            // This builder's parameter order differs from requestAlipayOrder and requestSwiftPay:
            // callbackUrl comes seventh. It is sent under g rather than fcallbackurl, and attach
            // is sent under z rather than n.
            jobj.put("g", callbackUrl);
            jobj.put("h", deviceId);
            jobj.put("j", appId);
            jobj.put("k", agent);
            jobj.put("l", productName);
            jobj.put("m", productDesc);
            jobj.put("z", attach);
            jobj.put("o", roleName);
            jobj.put("p", roleLevel);

            is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                JSONObject jsonObj = new JSONObject(jsonStrig);
                payOrder = new PayOrder();
                try {
                    payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                    // The reply's b is kept in the ttb field and c in sign.
                    payOrder.ttb = jsonObj.isNull("b") ? "" : jsonObj.getString("b");//ttb
                    payOrder.sign = jsonObj.isNull("c") ? "" : jsonObj.getString("c");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;

    }
    
    /**
     * 获取TTB信息；服务器无响应时按空数据解析
     * @return
     */
    public static PayOrder getTtb(String request){
        
        InputStream is = null;
        String url = "http://api.gamesdk.example/ttbpay/getTTB.php";
        PayOrder payOrder = null;
        try {
            // Starts as an empty object so that, with no reply, parsing still runs and returns a
            // PayOrder with code 0 and empty strings. Invalid reply JSON throws before the
            // PayOrder is created, giving null.
            JSONObject jsonObj = new JSONObject();
            is = postRequest(url, request);
            String jsonStrig = unzipToString(is);
            if (jsonStrig != null) {
                jsonObj = new JSONObject(jsonStrig);
            }
            payOrder = new PayOrder();
            try {
                payOrder.code = jsonObj.isNull("a") ? 0 : jsonObj.getInt("a");
                payOrder.orderName = jsonObj.isNull("b") ? "" : jsonObj.getString("b");
                payOrder.sign = jsonObj.isNull("c") ? "" : jsonObj.getString("c");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }
    
    /**
     * 压缩数据流
     * @param input 压缩的数据
     * @param output //被压缩后的数据
     * @throws IOException
     */
    private static void compressStream(InputStream input, OutputStream output) throws IOException {
        // The copy buffer is 1024 bytes. The loop ends when read returns -1.
        int DEFAULT_BUFFER_SIZE = 0x400;
        GZIPOutputStream gzip = new GZIPOutputStream(output);

        byte buffer[] = new byte[DEFAULT_BUFFER_SIZE];
        int length;

        while ((length = input.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
            gzip.write(buffer, 0, length);
        }

        // finish writes the gzip trailer. gzipCompress relies on this happening before it calls
        // toByteArray; without the trailer, unzipToString on the server side of the exchange could
        // not read the data to its end.
        gzip.finish();
        // Closing the gzip stream also closes the output stream passed in, so the caller must not
        // write to it afterwards.
        gzip.close();
    }



    /**
     * 查询各支付方式的折扣金额并保存
     * @param shopValue 价格
     * @param username 用户名
     * @param gameId 游戏id
     * @return 是否查询成功
     */
    public static boolean queryPayDiscount(double shopValue, String username, String gameId) {
        InputStream is = null;
        // True only when a reply arrives with status 1 and an amount object. Any other outcome
        // returns false.
        boolean order = true;
        String url = "http://api.gamesdk.example/queryPayDiscountAmount.php";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("gameid", gameId);
            jobj.put("username", username);
            jobj.put("amount", shopValue);
            is = postRequest(url, jobj.toString());
            String jsonStrig = unzipToString(is);
            if (jsonStrig == null) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonStrig);
            int status = jsonObject.optInt("status", 0);
            if (status == 1) {
                // getJSONObject throws when amount is missing or not an object. The catch below
                // then returns false.
                JSONObject priceObject = jsonObject.getJSONObject("amount");
                if (priceObject != null) {
                    // optDouble gives NaN for a missing or non-numeric channel key, and that NaN
                    // is still passed to PayType.setAmount.
                    double ptbPrice = priceObject.optDouble(PayType.MGPTB.channel);
                    System.out.println("value = " + ptbPrice);
                    // The three channel amounts are stored one by one under their PayType channel
                    // names. Nothing between these calls throws, so they are stored together.
                    PayType.setAmount(PayType.MGPTB.channel, ptbPrice);
                    
                    double wipayPrice = priceObject.optDouble(PayType.WXPAY.channel);
                    PayType.setAmount(PayType.WXPAY.channel, wipayPrice);
                    
                    double ailpayPrice = priceObject.optDouble(PayType.ALIPAY.channel);
                    PayType.setAmount(PayType.ALIPAY.channel, ailpayPrice);
                    
                } else {
                    order = false;
                }
                
            } else {
                order = false;
            }
        } catch (JSONException e) {
            order = false;
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 查询第三方支付的订单状态
     * @param orderId 订单id
     * @param appId 第三方支付的appid
     * @return 第三方支付的订单状态
     */
    public static String queryOrderId(String orderId, String appId) {
        InputStream is = null;
        String result = null;
        // Returns the decoded reply text unparsed, or null when there is no reply.
        String url = "http://api.gamesdk.example/ypay/nobankcard/search_orderid.php";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("a", orderId);
            jobj.put("b", appId);
            is = postRequest(url, jobj.toString());
            // Any decompression failure inside unzipToString also shows up here as null.
            result = unzipToString(is);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 压缩数据
     * @param data 被压缩的数据
     * @return
     */
    private static byte[] gzipCompress(byte[] data) {
        // 压缩，gzip
        byte[] b = null;
        // Returns null when compression throws. postRequest then passes that null straight into
        // ByteArrayEntity.
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            compressStream(bis, bos);
            // Taken after compressStream has finished and closed the gzip stream, so the array
            // includes the complete trailer.
            b = bos.toByteArray();
            bos.flush();
            bos.close();
            bis.close();
        } catch (Exception e) {
            Log.i("game_sdk", "数据压缩异常！");
            e.printStackTrace();
        }
        return b;
    }
}
