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

/**
 * Contract the game calls into. Each on* method mirrors the Activity callback of the same name.
 */
public abstract interface GameSdkApi
{
  public abstract void exit(Context paramContext, OnExitListener paramOnExitListener);

  public abstract void init(Context paramContext);

  /**
   * MogeSDK ignores the boolean, and the result arrives only through the listener.
   */
  public abstract void login(Context paramContext, boolean paramBoolean, OnLoginListener paramOnLoginListener);

  public abstract void logout();

  public abstract void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent);

  public abstract void onBackPressed();

  public abstract void onConfigurationChanged(Configuration paramConfiguration);

  public abstract void onCreate();

  public abstract void onDestroy();

  public abstract void onNewIntent(Intent paramIntent);

  public abstract void onPause();

  public abstract void onRestart();

  public abstract void onResume();

  public abstract void onStart();

  public abstract void onStop();

  /**
   * MogeSDK reads the fourth string as the price and uses the eighth as the order serial. It does
   * not use the third.
   */
  public abstract void pay(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, OnPaymentListener paramOnPaymentListener);

  public abstract void setSwitchAccountListener(OnSwitchAccountListener paramOnSwitchAccountListener);

  /**
   * setUID and setUserLogoutListener do nothing in MogeSDK.
   */
  public abstract void setUID(String paramString);

  public abstract void setUserLogoutListener(OnUserLogoutListener paramOnUserLogoutListener);

  public abstract void updateGameRoleData(Context paramContext, RoleInfo paramRoleInfo);
}
