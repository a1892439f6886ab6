/*
 * Registers a new account on a background thread by sending the dialog's loginConfig as JSON to
 * registerNew, then handles the reply on the main thread. The loading dialog is always closed
 * first. Then, only if the activity is not finishing, a reply with code 1 stores the account
 * locally, fills YTAppService's static login state, reports success and finishes the activity. Any
 * other code, or a null reply, only shows a toast. VisitorRegisterTask starts this task after it
 * has filled loginConfig.
 */
package com.pelvavik.sdk.ui2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.YTAppService;
import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.LogincallBack;
import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * 快速注册+自动登录的异步任务
 * Task for quick registration + auto-login.
 */
final class QuickLoginTask extends AsyncTask {

    final LoginDialog owner;

    QuickLoginTask(LoginDialog dialog) {
        owner = dialog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        JSONObject json = owner.loginConfig.toJson();
        return SdkServerApi.getInstance(LoginDialog.activity).registerNew(json.toString());
    }

    @Override
    protected void onPostExecute(Object o) {
        PayOrder order = (PayOrder) o;
        super.onPostExecute(o);
        try {
            DialogHelper.dismissLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity-finishing check comes after the loading dialog is closed, so the dialog is
        // dismissed even when the rest of the result is skipped.
        if (!LoginDialog.activity.isFinishing()) {
            if (order != null) {
                if (order.code == 1) {
                    // Both branches end in saveAccount with payUrl and timeStr. If the name is
                    // already stored, it is removed first and then saved again.
                    if (!AccountDatabase.getInstance(LoginDialog.activity)
                            .hasAccount(order.payUrl)) {
                        AccountDatabase.getInstance(LoginDialog.activity)
                                .saveAccount(order.payUrl, order.timeStr);
                    } else {
                        AccountDatabase.getInstance(LoginDialog.activity).removeAccount(order.payUrl);
                        AccountDatabase.getInstance(LoginDialog.activity)
                                .saveAccount(order.payUrl, order.timeStr);
                    }
                    LogincallBack loginResult = new LogincallBack();
                    YTAppService.loggedIn = true;
                    YTAppService.memkey = order.signType;
                    YTAppService.userInfo = owner.loginConfig;
                    YTAppService.loginMessage = order.sign;
                    YTAppService.adPending = true;
                    loginResult.logintime = order.timestamp;
                    loginResult.sign = order.extra;
                    loginResult.username = order.payUrl;
                    loginResult.memkey = order.signType;
                    // This task always reports through loginCallback, whatever switchMode is.
                    // Unlike LoginTask, it starts no service and no UserInfoTask.
                    LoginDialog.loginCallback.loginSuccess(loginResult);
                    LoginDialog.activity.finish();
                } else {
                    Toast.makeText(LoginDialog.activity, order.sign, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null order means the request gave no reply.
                Toast.makeText(LoginDialog.activity,
                        "", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
