/*
 * Requests a one-click visitor registration using RequestInfo's base JSON. On code 1, it writes
 * result.payUrl into loginConfig as both username and password, sets loginType to visitor and
 * chains into QuickLoginTask. The loading dialog is left showing on that path, because
 * QuickLoginTask closes it. Every other path closes the dialog here and shows a toast.
 */
package com.pelvavik.sdk.ui2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvavik.sdk.domain.PayOrder;
import com.pelvavik.sdk.domain.RequestInfo;
import com.pelvavik.sdk.util.DialogHelper;
import com.pelvavik.sdk.util.SdkServerApi;

import org.json.JSONObject;

/**
 * One-click visitor registration async task
 */
final class VisitorRegisterTask extends AsyncTask {

    final LoginDialog owner;

    public VisitorRegisterTask(LoginDialog dialog) {
        owner = dialog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        JSONObject json = RequestInfo.buildBaseJson();
        return SdkServerApi.getInstance(LoginDialog.activity).oneRegister(json.toString());
    }

    @Override
    protected void onPostExecute(Object o) {
        PayOrder result = (PayOrder) o;
        super.onPostExecute(result);
        // A null result and a finishing activity both fall to the else branch, so a toast is shown
        // even while the activity is finishing.
        if (result != null && !LoginDialog.activity.isFinishing()) {
            if (result.code == 1) {
                // Registration success, auto-login
                owner.loginConfig.username = result.payUrl;
                owner.loginConfig.password = result.payUrl;
                owner.loginConfig.loginType = "visitor";
                new QuickLoginTask(owner).execute();
            } else {
                try {
                    DialogHelper.dismissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(LoginDialog.activity, result.sign, Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                DialogHelper.dismissLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(LoginDialog.activity, "", Toast.LENGTH_SHORT).show();
        }
    }
}
