package com.pelvavik.sdk.ui2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.sdk.db.account.AccountDatabase;
import com.pelvavik.sdk.domain.RequestInfo;

/**
 * 加载已保存账户的异步任务
 * Task for loading saved accounts
 */
final class AccountLoadTask extends AsyncTask {

    /**
     * The parent LoginDialog
     */
    final LoginDialog owner;

    AccountLoadTask(LoginDialog dialog) {
        owner = dialog;
    }

    /**
     * Read the most recently saved account from the local database.
     * Queries the userlogin table and returns the last saved account.
     *
     * @return RequestInfo containing username and password, or null on failure
     */
    private static RequestInfo readSavedAccount() {
        RequestInfo info;
        try {
            AccountDatabase accountDb = AccountDatabase.getInstance(LoginDialog.activity);
            info = new RequestInfo();
            SQLiteDatabase readableDb = accountDb.dbHelper.getReadableDatabase();
            if (readableDb.isOpen()) {
                Cursor cursor = readableDb.rawQuery("select * from  userlogin", null);
                if (cursor.moveToLast()) {
                    String username = AccountDatabase.decodeAccount(
                            cursor.getString(cursor.getColumnIndex("username")));
                    String encodedPassword = cursor.getString(cursor.getColumnIndex("password"));
                    info.username = username;
                    info.password = encodedPassword;
                }
                cursor.close();
            }
            readableDb.close();
        } catch (Exception e) {
            Log.i("game_sdk", String.valueOf(e.getMessage()));
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return readSavedAccount();
    }

    @Override
    protected void onPostExecute(Object o) {
        RequestInfo savedAccount = (RequestInfo) o;
        if (savedAccount != null && !TextUtils.isEmpty(savedAccount.username)
                && !TextUtils.isEmpty(savedAccount.password)) {
            // If account info is available, populate username/password fields

            Log.i("game_sdk", "");
            if (LoginConfig.useSavedAccount) {
                owner.usernameInput.setText(LoginConfig.savedUsername);
                owner.passwordInput.setText(LoginConfig.savedPassword);
                owner.quickUsername.setText(LoginConfig.savedUsername);
                LoginConfig.useSavedAccount = false;
            } else {
                owner.usernameInput.setText(savedAccount.username);
                owner.passwordInput.setText(savedAccount.password);
                owner.quickUsername.setText(savedAccount.username);
            }

            // If auto-login is enabled, show saved account and start
            // auto login. Otherwise reset to normal login state.
            if (owner.autoLoginEnabled) {
                owner.showSavedAccount();
                LoginDialog.startAutoLogin(owner);
            } else {
                owner.resetLoginState();
            }
        } else {
            Log.i("game_sdk", "");
            owner.resetLoginState();
        }
        super.onPostExecute(savedAccount);
    }
}
