/*
 * Process-wide SDK state plus a foreground service. The public static fields are shared by every
 * SDK class: YTSDKManager fills appId, gameId, agent, deviceInfo and the des fields during
 * construction, KefuInfoLoader fills the support fields, and LoginReportTask fills balance.
 * startServiceIfNotRunning starts the service once. onStartCommand builds the fixed pay-type list
 * on the first start, optionally queues the balance task, and keeps the service in the foreground.
 */
package com.pelvavik.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelvavik.sdk.domain.ChannelInfo;
import com.pelvavik.sdk.domain.DesDeclaration;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.domain.SdkConfig;
import com.pelvavik.sdk.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class YTAppService extends Service {

    public static String loginMessage;
    public static String appId;
    public static String gameId;
    public static String agent;
    public static boolean loggedIn = false;
    public static SdkConfig deviceInfo;
    public static RequestInfo userInfo;
    /**
     * Raw list of ChannelInfo entries; it is null until the first onStartCommand, after which it
     * is never rebuilt.
     */
    public static List payTypes;
    public static boolean adPending = true;
    public static boolean hasGift = false;
    public static double balance = 0;
    public static String memkey;
    public static String kefuQq;
    public static String kefuTel;
    public static String kefuNotice;
    /**
     * These initial 1s hold only until KefuInfoLoader succeeds; a reply lacking "c" then sets 10,
     * and one lacking "e" sets 0.
     */
    public static int kefuInterval = 1;
    public static int payFlag = 1;
    public static byte[] desKey;
    public static byte[] desIv;
    public static char[] desKeyChars;
    static DesDeclaration desDeclaration;
    private static Context context;

    /**
     * Scans every running service on the device for this class name and starts the service only
     * when none matches, so repeat calls do nothing while it runs. The static context is stored
     * only on the path that starts it.
     */
    public static void startServiceIfNotRunning(Context ctx) {
        boolean flag = false;
        ActivityManager activitymanager =
                (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List list = activitymanager.getRunningServices(Integer.MAX_VALUE);
        if(list != null && list.size() != 0)
        {
            for(int i = 0; i < list.size(); i++)
            {
                if(!((android.app.ActivityManager.RunningServiceInfo)list.get(i)).service.getClassName().equals(com.pelvavik.sdk.YTAppService.class.getName()))
                    continue;

                flag = true;
                break;
            }

        }
        if(!flag)
        {
            context = ctx;
            Intent intent = new Intent(ctx, com.pelvavik.sdk.YTAppService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The try covers a null intent, which a START_STICKY restart can deliver; the exception
        // leaves loginSuccess as "", so no balance task is queued.
        String loginSuccess = "";
        try {
            loginSuccess = intent.getStringExtra("login_success");
        } catch (Exception e) {
        }
        if ("login_success".equals(loginSuccess)) {
            TaskExecutor.getInstance().execute(new LoginReportTask(this));
        }
        if (payTypes == null) {
            ChannelInfo channelInfo = null;
            payTypes = new ArrayList();
            // Adds ids 1 to 3 in order, so each entry's list index is its id minus one.
            for (int i = 1; i < 4; i++) {
                if (i == 1) {
                    channelInfo = new ChannelInfo(1, "支付宝支付", "支付宝支付", "alipay");
                }
                if (i == 2) {
                    channelInfo = new ChannelInfo(2, "平台币支付", "平台币支付", "ptb");
                }
                if (i == 3) {
                    channelInfo = new ChannelInfo(3, "微信支付", "微信支付", "wxpay");
                }
                payTypes.add(channelInfo);
            }

        }
        Notification notification = new Notification(0, "",
                System.currentTimeMillis());
        notification.setLatestEventInfo(this, "", "",
                PendingIntent.getActivity(this, 0, new Intent(), 0));
        // Runs as a foreground service with notification id 1; START_STICKY asks the system to
        // recreate the service after it is killed.
        startForeground(1, notification);
        return START_STICKY;
    }

}
