/*
 * Contract a channel adapter such as MogeSDK implements, so the game can drive one SDK through a
 * single set of calls: init first, then login, pay, role reporting, logout and exit. Results come
 * back asynchronously through the listener arguments. The on* methods mirror Activity lifecycle
 * callbacks and are meant to be forwarded from the game's Activity.
 */
package com.talrator.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talrator.sdk.bean.RoleInfo;
import com.talrator.sdk.listener.OnExitListener;
import com.talrator.sdk.listener.OnLoginListener;
import com.talrator.sdk.listener.OnPaymentListener;
import com.talrator.sdk.listener.OnSwitchAccountListener;
import com.talrator.sdk.listener.OnUserLogoutListener;

public interface GameSdkApi
{
  void exit(Context context, OnExitListener onExitListener);

  void init(Context context);

  void login(Context context, boolean isShowQuickLogin, OnLoginListener onLoginListener);

  void logout();

  void onActivityResult(int requestCode, int resultCode, Intent intent);

  void onBackPressed();

  void onConfigurationChanged(Configuration config);

  void onCreate();

  void onDestroy();

  void onNewIntent(Intent intent);

  void onPause();

  void onRestart();

  void onResume();

  void onStart();

  void onStop();

  /**
   * In MogeSDK, amount must parse as a float, and the last string is sent as the order's serial
   * number.
   */
  void pay(Context context, String roleId, String roleName, String roleLevel, String amount, String serverId, String productName, String productDesc, String callbackUrl, OnPaymentListener onPaymentListener);

  void setSwitchAccountListener(OnSwitchAccountListener switchAccountListener);

  void setUID(String uid);

  void setUserLogoutListener(OnUserLogoutListener logoutListener);

  void updateGameRoleData(Context context, RoleInfo roleInfo);
}
