/*
 * Singleton facade that the game calls. When it is constructed, it reads "channel" from an asset
 * properties file, loads that channel's GameSdkApi implementation by reflection and forwards calls
 * to it. State shared with this package's adapters and tasks lives in static fields: channel_name,
 * gameid, channel_sdk and the logged-in username. Call getInstance first, then init, which reads
 * gameid from manifest metadata before login and pay send it to the server. For channels other
 * than "mg", login, account switching and payment pass through server tasks. Every call does
 * nothing if the plugin failed to load.
 */
package com.talrator.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.talrator.sdk.core.GameSdkApi;
import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.bean.RoleInfo;
import com.talrator.sdk.listener.OnExitListener;
import com.talrator.sdk.listener.OnLoginListener;
import com.talrator.sdk.listener.OnPaymentListener;
import com.talrator.sdk.listener.OnSwitchAccountListener;
import com.talrator.sdk.listener.OnUserLogoutListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MGSDKManager implements GameSdkApi {

    /**
     * Each getInstance call with a non-null context replaces this field, so it holds the most
     * recently passed context.
     */
    static Context mContext;

    private static String appid;
    static String channel_name;
    static String gameid;
    private static MGSDKManager instance;
    static GameSdkApi channel_sdk;

    /**
     * Set by a successful login or account switch and cleared by logout. pay does nothing while it
     * is null.
     */
    static String username;

    private MGSDKManager(Context context) {
        mContext = context;

        initPlugin();
    }

    private void getAppID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (metaData != null) {
                // The metadata ints are turned into strings; a missing key reads as 0 from
                // Bundle.getInt, which gives "0".
                appid = metaData.getInt("MG_APPID") + "";
                gameid = metaData.getInt("MG_GAMEID") + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so concurrent first calls create only one instance. A call off the main thread
     * is only logged, not refused. The first call needs a non-null context, because initPlugin
     * reads assets through mContext.
     */
    public static synchronized MGSDKManager getInstance(Context context) {
        LogUtil.log(2, "get instance");

        Looper lp = Looper.myLooper();
        if (lp != Looper.getMainLooper()) {
            LogUtil.log(2, "实例化失败，未在主线程调用");
        }


        if (instance == null) {
            instance = new MGSDKManager(context);
        }

        // Later calls swap the context but do not reload the plugin, so the channel chosen on the
        // first call stays for the life of the process.
        if (context != null) {
            mContext = context;
        }

        return instance;
    }

    private void initPlugin() {
        LogUtil.log(2, "SDK Plugin: initialize...");
        try {
            Properties properties = new Properties();
            InputStream inputStream = mContext.getAssets().open("mgsdk_config.properties");
            properties.load(inputStream);
            inputStream.close();
            // A missing "channel" key, like a missing file in the catch below, selects "mg".
            channel_name = properties.getProperty("channel", "mg");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log(3, "NOT FOUND Plugin setting");
            channel_name ="mg";
        }

        // Each channel ships its own implementation class under a channel-named package
        String channel_class = "com.talrator.sdk." + channel_name + ".MogeSDK";

        LogUtil.log(2, "SDK Plugin: " + channel_class);
        try {
            // newInstance needs an accessible no-argument constructor. On any caught failure
            // channel_sdk stays null, and every forwarding method below then skips its call.
            Class<?> clazz = Class.forName(channel_class);
            channel_sdk = (GameSdkApi) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.log(4, "SDK Plugin: ClassNotFoundException");
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtil.log(4, "SDK Plugin: InstantiationException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.log(4, "SDK Plugin: IllegalAccessException");
        }
        LogUtil.log(2, "SDK Plugin: initialize... DONE! ");
    }

    public void exit() {
        if (channel_sdk != null) {
            // This overload passes a null context and a null listener through to the channel.
            channel_sdk.exit(null,null);
        }
    }

    @Override
    public void exit(Context context, OnExitListener onExitListener) {
        if (channel_sdk != null) {
            channel_sdk.exit(context,onExitListener);
        }
    }

    @Override
    public void init(Context context) {
        // The app and game ids are read before, and independently of, channel initialization, so
        // gameid is set even when no plugin loaded.
        getAppID(context);
        if (channel_sdk != null) {
            channel_sdk.init(context);
        }
    }

    @Override
    public void login(Context context, boolean isShowQuickLogin, OnLoginListener onLoginListener) {
        if (channel_sdk != null) {
            LogUtil.log(2, channel_sdk.toString());
            // The listener is wrapped so that the server confirmation step can run for non-default
            // channels.
            channel_sdk.login(context, isShowQuickLogin, new LoginListenerAdapter(this, onLoginListener));
        }
    }

    @Override
    public void logout() {
        if (channel_sdk != null) {
            // The logout reaches the channel only while a username is recorded, so a second logout
            // in a row does nothing.
            if (username != null) {
                channel_sdk.logout();
                username = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel_sdk != null) {
            LogUtil.log(2, "account = " + data);
            channel_sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (channel_sdk != null) {
            channel_sdk.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (channel_sdk != null) {
            channel_sdk.onConfigurationChanged(config);
        }
    }

    @Override
    public void onCreate() {
        if (channel_sdk != null) {
            channel_sdk.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (channel_sdk != null) {
            channel_sdk.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (channel_sdk != null) {
            channel_sdk.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        if (channel_sdk != null) {
            channel_sdk.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (channel_sdk != null) {
            channel_sdk.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (channel_sdk != null) {
            channel_sdk.onResume();
        }
    }

    @Override
    public void onStart() {
        if (channel_sdk != null) {
            channel_sdk.onStart();
        }
    }

    @Override
    public void onStop() {
        if (channel_sdk != null) {
            channel_sdk.onStop();
        }
    }

    public void pay(Context context, String roleId, String amount,
                    String serverId, String productName, String productDesc, String callbackUrl, OnPaymentListener onPaymentListener) {
        // Fills the role name and role level with "" and delegates to the full overload.
        pay(context, roleId, "", "", amount, serverId, productName, productDesc, callbackUrl, onPaymentListener);
    }

    @Override
    public void pay(Context context, String roleId, String roleName,
                    String roleLevel, String amount, String serverId, String productName,
                    String productDesc, String callbackUrl, OnPaymentListener onPaymentListener) {
        if (channel_sdk != null) {
            // Without a logged-in user the request is dropped silently, and no callback fires.
            if (username != null) {
                if (!channel_name.contentEquals("mg")) {
                    // Non-default channels first create an order on the server
                    new PayOrderTask(this,roleId,serverId,amount,callbackUrl,context,roleName,roleLevel,productName,productDesc,onPaymentListener).execute();
                } else {
                    channel_sdk.pay(context, roleId, roleName, roleLevel, amount, serverId, productName, productDesc, callbackUrl, onPaymentListener);
                }
            }
        }
    }

    @Override
    public void setSwitchAccountListener(OnSwitchAccountListener switchAccountListener) {
        if (channel_sdk != null) {
            // Wrapped like the login listener, so a switched account also goes through the server
            // step.
            channel_sdk.setSwitchAccountListener(new SwitchAccountListenerAdapter(this, switchAccountListener));
        }
    }

    @Override
    public void setUID(String uid) {

    }

    @Override
    public void setUserLogoutListener(OnUserLogoutListener logoutListener) {
        if (channel_sdk != null) {
            // Passed on unwrapped, so a logout started by the channel does not clear username in
            // this class.
            channel_sdk.setUserLogoutListener(logoutListener);
        }
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo) {
        if (channel_sdk != null) {
            channel_sdk.updateGameRoleData(context,roleInfo);
        }
    }


}
