/*
 * Singleton entry point of the SDK. Construction happens only through getInstance: it starts
 * YTAppService and loads the des key material, then init collects device data and manifest
 * metadata into YTAppService and launches the support-info and update checks in the background.
 * Public methods forward to tasks and dialogs: showLogin opens LoginActivity with wrapped
 * listeners, the showPay overloads check state and amount before starting a popup task, and exit
 * shows a confirm dialog. recycle tears everything down and clears the singleton, so the next
 * getInstance starts over.
 */
package com.pelvavik.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvavik.sdk.ui2.PopupController;
import com.pelvavik.sdk.domain.DesDeclaration;
import com.pelvavik.sdk.domain.OnLoginListener;
import com.pelvavik.sdk.domain.OnPaymentListener;
import com.pelvavik.sdk.domain.OnUserOutListener;
import com.pelvavik.sdk.domain.SdkCallback;
import com.pelvavik.sdk.domain.SdkConfig;
import com.pelvavik.sdk.floatwindow.FloatWindow;
import com.pelvavik.sdk.ui.LoginActivity;
import com.pelvavik.sdk.util.ChannelUtils;
import com.pelvavik.sdk.util.CrashHandler;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.ExitCallback;
import com.pelvavik.sdk.util.ExitDialogCancelListener;
import com.pelvavik.sdk.util.ExitDialogClickListener;
import com.pelvavik.sdk.util.MResource;
import com.pelvavik.sdk.util.NetworkImpl;
import com.pelvavik.sdk.util.TaskExecutor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游戏SDK集成到Android 游戏项目中
 * 只需要调用接口即可
 */
public class YTSDKManager {

    /**
     * Null before the first getInstance and again after recycle.
     */
    private static YTSDKManager instance;
    //应用程序上下文对象,静态,属于整个应用
    static Context acontext;
    //加载自定义的so库
    static {
        // Runs when the class initializes, before any instance exists; if the native library is
        // absent, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("lysdk");
    }
    //弹窗对象
    static PopupController mDialog;
    //更新弹窗对象
    static AlertDialog mUpdateDialog;

    /**
     * 构造函数
     *
     * @param newcontext 上下文
     */
    private YTSDKManager(Context newcontext) {

        // The service is started here and again in init. The second startService reaches the
        // running service, so onStartCommand may run twice at startup; payTypes is built only
        // while it is null, so the list is not duplicated.
        YTAppService.startServiceIfNotRunning(newcontext);
        Log.i("game_sdk", "inde===");

        // One DesDeclaration is kept in desDeclaration and supplies all three des fields on
        // YTAppService before init runs.
        YTAppService.desDeclaration = new DesDeclaration();
        //得到加密因子的key
        YTAppService.desKey = YTAppService.desDeclaration.getKeyValue();
        YTAppService.desIv = YTAppService.desDeclaration.getIv();
        YTAppService.desKeyChars = YTAppService.desDeclaration.getK();

        init();
    }

    /**
     * 从下载地址中解析apk文件名，并附加序号
     */
    final String getFileName(String url, int cnt) {
        String fName = "tmp_" + cnt;
        if (url == null || url.trim().equals("")) {
            return fName;
        }
        Pattern p = Pattern.compile("/([\\w-_\\.]+)\\.apk");
        Matcher m = p.matcher(url);// 获取matcher对象
        while (m.find()) {
            fName = m.group(1);
            System.out.println(m.group(1));
        }
        return fName + "_" + cnt;
    }

    /**
     * 获得实例化对象
     * @param context 上下文对象
     * @return 返回SDK管理对象
     */
    public synchronized static YTSDKManager getInstance(Context context) {
        Log.i("game_sdk", "实例化");
        // Off the main thread this only logs; the instance is still created and returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.i("game_sdk", "实例化失败,未在主线程调用");
        }
        // The first caller's context becomes acontext, and later calls ignore their context. The
        // check below refills acontext only if it is null while the instance exists.
        if (instance == null) {
            acontext = context;
            instance = new YTSDKManager(context);
        }
        if (acontext == null) {
            acontext = context;
        }
        return instance;
    }


    /**
     * 初始化SDK
     */
    private void init() {
        //启动SDK服务
        Intent service = new Intent(acontext, YTAppService.class);
        acontext.startService(service);
        // 全局异常捕获
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installs CrashHandler as the default uncaught-exception handler after saving the
        // previous default in its defaultHandler field, so that handler is kept rather than lost.
        crashHandler.context = acontext;
        CrashHandler.info = "";
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);


        TelephonyManager telephonyManager = (TelephonyManager) acontext.getSystemService(Context.TELEPHONY_SERVICE);

        SdkConfig sdkConfig = new SdkConfig();

        try {
            // getDeviceId throws SecurityException without phone-state permission; the catch
            // leaves deviceId null, which the next check turns into "".
            sdkConfig.deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }


        if (sdkConfig.deviceId == null) {
            sdkConfig.deviceId = "";
        }

        String line1Number = null;
        try {
            line1Number = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // line1Number is not null-checked, and string concatenation writes null as "null". Without
        // a number, phoneInfo reads like "null||android9".
        sdkConfig.phoneInfo = line1Number + "||android"
                + Build.VERSION.RELEASE;


        // A throwaway WebView is created only to read the default browser user agent, which is
        // stored in sdkConfig.channel.
        WebView webview = new WebView(acontext);
        webview.layout(0, 0, 0, 0);
        WebSettings webseting = webview.getSettings();
        String myUserAgent = webseting.getUserAgentString();

        Log.i("game_sdk", myUserAgent);

        sdkConfig.channel = myUserAgent;

        // deviceInfo is published only after deviceId, phoneInfo and channel are all set.
        YTAppService.deviceInfo = sdkConfig;


        PackageManager packageManager = acontext.getPackageManager();

        try {
            // The channel from ChannelUtils, when non-empty, overrides any MG_AGENT value read
            // from the manifest below.
            final String channel = ChannelUtils.getGameChannel(acontext);

            ApplicationInfo appInfo = packageManager
                    .getApplicationInfo(acontext.getPackageName(),
                            PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent MG_APPID gives appId
                // "0"; the same holds for MG_GAMEID.
                YTAppService.appId = String.valueOf(bundle
                        .getInt("MG_APPID"));

                YTAppService.gameId = String.valueOf(bundle
                        .getInt("MG_GAMEID"));

                YTAppService.agent = bundle.getString("MG_AGENT");

                // MG_AGENT may be declared as a string or a number in the manifest; an empty or
                // missing string falls back to the integer reading. Precedence is channel, then
                // the MG_AGENT string, then the MG_AGENT number, then "0".
                if (TextUtils.isEmpty(bundle.getString("MG_AGENT"))) {
                    YTAppService.agent = String.valueOf(bundle
                            .getInt("MG_AGENT"));
                }
                if (channel != null && !"".equals(channel)) {
                    YTAppService.agent = channel;
                }

                // Defaults to true when the key is absent; it is left unchanged when the manifest
                // has no metadata at all.
                FloatWindow.logoutVisible = bundle
                        .getBoolean("MG_LOGOUT_VISIBLE", true);

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both background jobs start only after appId has been read, because KefuInfoLoader sends
        // appId in its request.
        TaskExecutor.getInstance().execute(new KefuInfoLoader(this));
        System.out.println("queryUpdateAndNotice");
        queryUpdateAndNotice(acontext);

    }

    /**
     * 向服务器发送支付请求
     * property 需要支付的商品属性
     * listener 支付请求的回调监听器
     */
    final void pay(Context context,String roleId, String roleName,
                   String roleLevel, String money, String server, String productName, String productDesc,
                   String notes, String property, OnPaymentListener listener) {
        // Integer.parseInt throws NumberFormatException on non-digits or values above
        // Integer.MAX_VALUE, so callers must pass a whole number within int range, such as "30".
        int intMoney = Integer.parseInt(money);
        ChargeInfoTask chargeInfoTask = new ChargeInfoTask(this, context,
                listener, roleId, roleName, roleLevel, intMoney, server,
                productName, productDesc, property);
        chargeInfoTask.execute();
    }

    private void queryUpdateAndNotice(Context context) {
        Log.d("notice", "queryUpdateAndNotice");
        new UpdateQueryTask(this, context).execute();
    }

    /**
     * 退出SDK
     */
    public void exit(Context context, ExitCallback exitCallback) {
        // The floating window is hidden only when a user is logged in.
        if (YTAppService.loggedIn) {
            FloatWindow.hide();
        }

        // DialogHelper holds the dialog and both buttons in static fields, so a second exit call
        // replaces the references to the first dialog.
        DialogHelper.confirmDialog = new Dialog(context, MResource
                .getIdByName(context, "style", "mgsdk_exitDialog"));
        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "mgsdk_ttw_exit_dialog"), null);
        DialogHelper.closeButton = (ImageButton) view.findViewById(MResource
                .getIdByName(context, "id", "ibtn_close"));
        DialogHelper.exitButton = (ImageButton) view.findViewById(MResource
                .getIdByName(context, "id", "ibtn_exit"));
        // Both buttons share one ExitDialogClickListener holding exitCallback. A back press
        // cancels the dialog and goes to ExitDialogCancelListener, while touches outside it are
        // ignored.
        ExitDialogClickListener closeListener = new ExitDialogClickListener(
                exitCallback);
        DialogHelper.closeButton.setOnClickListener(closeListener);
        DialogHelper.exitButton.setOnClickListener(closeListener);
        DialogHelper.confirmDialog.setCancelable(true);
        DialogHelper.confirmDialog
                .setOnCancelListener(new ExitDialogCancelListener(exitCallback));

        DialogHelper.confirmDialog.setCanceledOnTouchOutside(false);
        DialogHelper.confirmDialog.setContentView(view);
        DialogHelper.confirmDialog.getWindow().setGravity(Gravity.CENTER);
        if (DialogHelper.confirmDialog != null
                && !DialogHelper.confirmDialog.isShowing()) {
            DialogHelper.confirmDialog.show();
        }
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Without userInfo, logout does nothing and no listener is called.
        if (YTAppService.userInfo != null) {
            Log.i("game_sdk", "注销用户");
            LogoutTask logoutTask = new LogoutTask(this);
            logoutTask.execute();
        }
    }

    /**
     * 角色属性接口
     * @param context 上下文
     */
    public void setGameRoleInfo(Context context,final String serverId, final String serverName, String roleName, String roleId,
                                final String balance,final String vipLevel,final String roleLevel,final String partyName,
                                final String roleCreateTime,final boolean createRole) {

        // The role data, including the createRole flag, is handed unchanged to GameRoleTask, which
        // runs it.
        new GameRoleTask(this, context, serverId, serverName,
                roleName, roleId, balance, vipLevel, roleLevel, partyName, roleCreateTime,createRole).execute();

    }

    /**
     * 退出移除View
     */

    public void recycle() {
        Log.i("game_sdk", "回收资源");
        // Login state is cleared first, so a later showFloatView cannot bring the floating window
        // back until the next login.
        YTAppService.loggedIn = false;
        removeFloatView();
        // stopService needs acontext, which is set to null only at the end of this method.
        Intent service = new Intent(acontext, YTAppService.class);
        acontext.stopService(service);
        if(mDialog != null){
            mDialog.dismiss();
        }

        if (mUpdateDialog != null) {
            mUpdateDialog.cancel();
        }
        removeFloatView();

        // Clearing both statics makes the next getInstance rebuild the manager, which starts the
        // service, reruns init and queues its tasks again.
        instance = null;
        acontext = null;
    }

    /**
     * 移除悬浮View
     */
    public void removeFloatView() {
        FloatWindow.getInstance(acontext);
        FloatWindow.destroy();
    }

    public void setSwitchAccountListener(SdkCallback callback) {
        // Stored statically on LoginActivity, so it outlives the caller and applies to every later
        // login screen until replaced.
        LoginActivity.switchAccountListener = callback;
    }


    public void setUserOutListener(OnUserOutListener useroutlistener) {
        // Stored statically on FloatWindow, replacing any earlier listener.
        FloatWindow.userOutListener = useroutlistener;
    }
    /**
     * 显示悬浮view
     */
    public void showFloatView() {
        // loggedIn is false before login and after recycle, and in those states nothing is shown.
        if (YTAppService.loggedIn) {
            Log.i("game_sdk", "浮点启动");
            FloatWindow.getInstance(acontext);
        }
    }

    /**
     * 显示登录页面
     * @param activity 当前处于栈顶的Activity页面
     * @param isShowQuickLogin 是否显示一键登录按钮
     */
    public void showLogin(final Context activity, boolean isShowQuickLogin,
                          final OnLoginListener loginListener) {
        //登录回调监听器
        LoginListenerWrapper wrapper = new LoginListenerWrapper(this, loginListener);
        RealnameListenerWrapper wrapper_real = new RealnameListenerWrapper(
                this, activity);
        // The listeners go into static LoginActivity fields before the activity starts, because
        // the intent carries only the quick-login flag.
        LoginActivity.loginListener = wrapper;
        LoginActivity.realNameListener = wrapper_real;

        // With no network, the login screen still opens after a toast, but quick login is forced
        // off.
        if (!NetworkImpl.isNetworkConnected(activity)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
            // start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return;
        }

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", isShowQuickLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 显示支付页面
     * @param context
     * @param roleId 角色id
     * @param roleName 角色名称
     * @param roleLevel 角色等级
     * @param money 支付金额
     * @param serverId 服务器的id
     * @param productName 商品名称
     * @param productDesc 商品详情
     * @param property 商品属性,依虚拟货币而定
     * @param listener 支付回调监听器
     */
    public void showPay(final Context context, final String roleId,
                        final String roleName, String roleLevel,
                        final String money, final String serverId,
                        final String productName, final String productDesc, final String property,OnPaymentListener listener) {

        // Checks run in the order network, login, amount; the first failure shows a toast and
        // returns without calling the listener.
        if (!NetworkImpl.isNetworkConnected(context)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!YTAppService.loggedIn) {
            Toast.makeText(acontext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkImpl.isNetworkConnected(context)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Only digits are accepted, so "10" passes while "10.5", "-1" and " 10" are rejected.
        if (money == null || "".equals(money)|| !money.matches("[0-9]+")) {
            Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is shown before the task starts; nothing in this method dismisses it.
        DialogHelper.showLoadingDialog(context, "正在努力的加载");


        // This 10-argument overload goes through PayPopupRetryTask; the 11-argument overload
        // below, which takes platformInfoStr, goes through PayPopupTask.
        new PayPopupRetryTask(this, context,
                roleId, roleName, roleLevel, money,
                serverId, productName, productDesc,property, listener).execute();

    }

    /**
     * 显示支付页面
     * @param activity 当前处于栈顶的Activity页面
     * @param roleId 角色id
     * @param rolename 角色名称
     * @param rolelevel 角色等级
     * @param money 支付金额
     * @param server 服务器
     * @param productName 商品名称
     * @param productDesc 商品详情
     * @param platformInfoStr 平台内信息
     * @param property 商品属性,依虚拟货币而定
     * @param listener 支付回调监听器
     */
    public void showPay(final Context activity, String roleId, final String rolename,
                        final String rolelevel, String money, String server,
                        String productName, String productDesc, final String platformInfoStr,
                        String property, OnPaymentListener listener) {

        if (!NetworkImpl.isNetworkConnected(activity)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (!YTAppService.loggedIn) {
            Toast.makeText(acontext, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkImpl.isNetworkConnected(activity)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Uses the same digits-only rule as the other overload, so an empty field here is rejected
        // rather than defaulted.
        if (money == null || "".equals(money) || !money.matches("[0-9]+")) {
            Toast.makeText(acontext, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }



        DialogHelper.showLoadingDialog(activity, "正在努力的加载");
        PayPopupTask task = new PayPopupTask(this, activity, roleId,
                rolename, rolelevel, money, server, productName, productDesc,
                platformInfoStr, property, listener);

        task.execute();

    }
}
