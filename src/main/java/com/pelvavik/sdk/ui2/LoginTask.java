package com.pelvavik.sdk.ui2;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.LoginErrorMsg;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.MainThreadExecutor;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * 登录请求的异步任务
 * Login asynchronous task. Handles both normal login and account switching
 * for the LoginDialog
 */
public final class LoginTask extends AsyncTask {

    /**
     * Parent LoginDialog reference
     */
    final LoginDialog owner;
    /**
     * Whether this is an auto-login attempt (vs manual login)
     */
    private boolean autoLogin;

    /**
     * Create a new login task
     *
     * @param dialog   the parent LoginDialog
     * @param autoLogin whether this is an auto-login attempt
     */
    public LoginTask(LoginDialog dialog, boolean autoLogin) {
        owner = dialog;
        this.autoLogin = autoLogin;
    }

    @Override
    protected Object doInBackground(Object... params) {
        PayOrder order;
        if (owner.switchMode) {
            // In switch mode, use the account-switching API
            order = SdkServerApi.getInstance(LoginDialog.activity)
                    .switchLogin(LoginDialog.buildSwitchParams(owner.loginConfig));
        } else {
            // Normal login
            JSONObject json = owner.loginConfig.toJson();
            order = SdkServerApi.getInstance(LoginDialog.activity).login(json.toString());
        }
        return order;
    }

    @Override
    protected void onPostExecute(Object result) {
        PayOrder order = (PayOrder) result;
        super.onPostExecute(order);
        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When one of these flags applies, a successful result is only
        // reported to the server; otherwise the login is completed here
        if ((!autoLogin && owner.canceled)
                || (autoLogin && (owner.autoLoginCanceled
                        || owner.stopped
                        || owner.canceled))) {
            // Handle success only
            if (order == null || order.code != 1) {
                return;
            }
            // Run the logout report through the executor
            MainThreadExecutor.getInstance().post(new LogoutRunnable(this, order));
        } else {
            // Complete the login: handle success/error for the UI
            LogincallBack callbackResult = new LogincallBack();
            if (order != null && order.code == 1) {
                // Save account
                if (!AccountDatabase.getInstance(LoginDialog.activity).hasAccount(order.payUrl)) {
                    AccountDatabase.getInstance(LoginDialog.activity)
                            .saveAccount(order.payUrl, order.timeStr);
                } else {
                    AccountDatabase.getInstance(LoginDialog.activity).removeAccount(order.payUrl);
                    AccountDatabase.getInstance(LoginDialog.activity)
                            .saveAccount(order.payUrl, order.timeStr);
                }
                // Update global state
                YTAppService.userInfo = owner.loginConfig;
                YTAppService.loggedIn = true;
                YTAppService.memkey = order.signType;
                YTAppService.loginMessage = order.sign;
                YTAppService.adPending = true;
                // Build callback result
                callbackResult.logintime = order.timestamp;
                callbackResult.sign = order.extra;
                callbackResult.username = order.payUrl;
                callbackResult.memkey = order.signType;
                // Notify success
                if (owner.switchMode) {
                    LoginDialog.switchCallback.onSuccess(callbackResult);
                } else {
                    LoginDialog.loginCallback.loginSuccess(callbackResult);
                }
                // Start SDK service
                Intent intent = new Intent(LoginDialog.activity, YTAppService.class);
                intent.putExtra("login_success", "login_success");
                LoginDialog.activity.startService(intent);
                // Load user gift/reward info
                new UserInfoTask(this).execute();
                LoginDialog.activity.finish();
                LoginDialog.realnameCallback.success();
            } else {
                // Login failed
                owner.resetLoginState();
                int errorCode = 0;
                if (order != null) {
                    errorCode = order.code;
                }
                String errorMessage = "";
                if (order != null) {
                    errorMessage = order.sign;
                }
                if (owner.switchMode) {
                    LoginDialog.switchCallback.onError(errorCode, errorMessage);
                } else {
                    LoginErrorMsg errorMsg = new LoginErrorMsg(errorCode, errorMessage);
                    LoginDialog.loginCallback.loginError(errorMsg);
                }
                Toast.makeText(LoginDialog.activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
