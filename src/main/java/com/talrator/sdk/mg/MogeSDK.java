/*
 * Keeps one YTSDKManager, set in init, and sends login, logout, pay, exit, role data and listener
 * registration to it, wrapping each listener in a new adapter per call. Lifecycle hooks only hide
 * the floating view on pause and stop, show it on restart and resume, and recycle the manager on
 * destroy. The rest do nothing. init must come first: login, logout, the full pay and
 * setUserLogoutListener use the manager unchecked, while the other calls skip when it is null.
 */
package com.talrator.sdk.mg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelvavik.sdk.YTSDKManager;
import com.talrator.sdk.core.GameSdkApi;
import com.talrator.sdk.bean.RoleInfo;
import com.talrator.sdk.listener.OnExitListener;
import com.talrator.sdk.listener.OnLoginListener;
import com.talrator.sdk.listener.OnPaymentListener;
import com.talrator.sdk.listener.OnSwitchAccountListener;
import com.talrator.sdk.listener.OnUserLogoutListener;

/**
 * Bridges GameSdkApi calls and lifecycle hooks onto YTSDKManager. Every manager callback is
 * wrapped in an adapter that turns it into the matching com.talrator.sdk listener call.
 */
public class MogeSDK implements GameSdkApi {

    /**
     * Holds the roleId from the most recent full pay call.
     */
    private String roleid;
    /**
     * Package-private so the login and switch-account adapters can show the floating view through
     * it. It is null until init.
     */
    YTSDKManager sdkmanager;

    @Override
    public void exit(Context context, final OnExitListener onExitListener) {
        //调用SDK的退出方法
        if (sdkmanager!=null) {
            // Without init nothing happens here and the exit listener is never called.
            sdkmanager.exit(context,new ExitCallbackAdapter(this,onExitListener));
        }
    }

    @Override
    public void init(Context context) {
        // Calling init again replaces the field with whatever getInstance returns.
        sdkmanager = YTSDKManager.getInstance(context);
    }

    @Override
    public void login(Context context, boolean isShowQuickLogin, OnLoginListener onLoginListener) {
        //执行SDK的登陆方法，并通过回调监听返回登陆信息。
        sdkmanager.showLogin(context, isShowQuickLogin, new LoginCallbackAdapter(this,onLoginListener));
    }

    @Override
    public void logout() {
        //通知SDK退出账号登录
        sdkmanager.logout();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onBackPressed() {
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }


    @Override
    public void onCreate() {
    }


    @Override
    public void onDestroy() {
        if (sdkmanager!=null) {
            // The field keeps its reference after recycle, so later guarded calls still reach this
            // manager.
            sdkmanager.recycle();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
    }


    @Override
    public void onPause() {
        if (sdkmanager!=null) {
            // Paired with onRestart and onResume, which show the view again, so a view hidden in
            // the background comes back when the activity returns.
            sdkmanager.removeFloatView();
        }
    }


    @Override
    public void onRestart() {
        if (sdkmanager!=null) {
            sdkmanager.showFloatView();
        }
    }


    @Override
    public void onResume() {
        if (sdkmanager!=null) {
            sdkmanager.showFloatView();
        }
    }


    @Override
    public void onStart() {
    }


    @Override
    public void onStop() {
        if (sdkmanager!=null) {
            sdkmanager.removeFloatView();
        }
    }

    public void pay(Context context, String roleId, String amount, String serverId, String productName,
                    String productDesc, String callbackUrl, OnPaymentListener paymentListener) {
        // Overload without role data. It passes an empty role name and role level to the full
        // pay call.
        pay(context, roleId,"","",amount, serverId, productName,  productDesc, callbackUrl, paymentListener);
    }

    @Override
    public void pay(Context context, String roleId, String roleName, String roleLevel, String amount,
                    String serverId, String productName, String productDesc, String callbackUrl, OnPaymentListener paymentListener) {
        // Stored before showPay, so roleid holds this id even if the payment later fails.
        this.roleid = roleId;
        // Every argument goes through as a string unchanged. The outcome reaches paymentListener
        // through PaymentCallbackAdapter.
        sdkmanager.showPay(context, roleId,roleName,roleLevel,amount, serverId, productName,  productDesc, callbackUrl, new PaymentCallbackAdapter(this,paymentListener));
    }

    @Override
    public void setUID(String uid) {

    }

    /**
     *
     * @param onUserLogoutListener
     *            OnUserLogoutListener实现类，此类接收注销账号的通知
     */
    @Override
    public void setUserLogoutListener(final OnUserLogoutListener onUserLogoutListener) {
        // Unlike setSwitchAccountListener, this call has no null check, so it must follow init.
        sdkmanager.setUserOutListener(new LogoutCallbackAdapter(this,onUserLogoutListener));

    }
    @Override
    public void setSwitchAccountListener(final OnSwitchAccountListener onSwitchAccountListener){
        if (sdkmanager!=null) {
            sdkmanager.setSwitchAccountListener(new SwitchAccountCallbackAdapter(this,onSwitchAccountListener));
        }

    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo) {
        if ( sdkmanager!=null) {
            // roleInfo is only read when the manager exists, so a null roleInfo fails only after
            // init.
            sdkmanager.setGameRoleInfo(context, roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getRoleName(), roleInfo.getRoleID(), roleInfo.getRoleBalance(), roleInfo.getVipLevel(), roleInfo.getRoleLevel(), roleInfo.getPartyName(), roleInfo.getRoleCreateTime(),roleInfo.isCreateRole());
        }
    }
}
