package com.talrator.sdk.guopan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.talrator.sdk.core.GameSdkApi;
import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.bean.RoleInfo;
import com.talrator.sdk.listener.OnExitListener;
import com.talrator.sdk.listener.OnLoginListener;
import com.talrator.sdk.listener.OnPaymentListener;
import com.talrator.sdk.listener.OnSwitchAccountListener;
import com.talrator.sdk.listener.OnUserLogoutListener;
import com.talrator.sdk.listener.PaymentResult;

import java.lang.reflect.Field;

/**
 * Adapts GameSdkApi onto GPApi. Lifecycle forwards cast mContext to Activity, so the last non-null
 * context passed to init, login, pay, exit or updateGameRoleData must be an Activity.
 */
public class MogeSDK
  implements GameSdkApi
{
  /**
   * Static, so shared by every instance. Holds the last values read from meta-data.
   */
  private static String APP_ID = "";
  private static String APP_KEY = "";
  private Context mContext;
  /**
   * Only InitObserver sets these: the first on success, the second on any answer. LoginObserver
   * reads them to decide whether to retry.
   */
  boolean mIsSDKInitialized = false;
  boolean mIsSDKInitFinished = false;
  private OnSwitchAccountListener mSwitchAccountListener;

  final void loginGPApi(Context paramContext, OnLoginListener paramOnLoginListener)
  {
    GPApiFactory.getGPApi().login(paramContext, new LoginObserver(this, paramOnLoginListener, paramContext));
  }

  public void exit(Context paramContext, OnExitListener paramOnExitListener)
  {
    if (paramContext != null)
      this.mContext = paramContext;
    GPApiFactory.getGPApi().exit(new ExitObserver(this, paramOnExitListener));
  }

  public void init(Context paramContext)
  {
    if (paramContext != null)
      this.mContext = paramContext;
    try
    {
      // 128 is PackageManager.GET_META_DATA, without which metaData is not filled. A null context
      // is not stored above but is still dereferenced here.
      Bundle localBundle = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 128).metaData;
      if (localBundle != null)
      {
        // getInt returns 0 when GP_ID is missing or not stored as an integer.
        APP_ID = String.valueOf(localBundle.getInt("GP_ID"));
        APP_KEY = localBundle.getString("GP_KEY");
        String str1 = localBundle.getString("GP_ENVTEST");
        // Only the exact, case-sensitive value "debug" turns on test mode and SDK logging. Any
        // other value turns logging off.
        if ((str1 != null) && (str1.compareTo("debug") == 0))
        {
          // switch the Guopan SDK to its test environment through its internal flag
          try
          {
            // getField finds only public fields, and set(null, ...) writes a static field.
            Field localField = Class.forName("com.flamingo.sdk.bl.a").getField("b");
            localField.setAccessible(true);
            localField.set(null, Boolean.valueOf(true));
            GPApiFactory.getGPApi().setLogOpen(true);
          }
          catch (IllegalAccessException localIllegalAccessException)
          {
            localIllegalAccessException.printStackTrace();
          }
          catch (ClassNotFoundException localClassNotFoundException)
          {
            localClassNotFoundException.printStackTrace();
          }
          catch (NoSuchFieldException localNoSuchFieldException)
          {
            localNoSuchFieldException.printStackTrace();
          }
        }
        else
          GPApiFactory.getGPApi().setLogOpen(false);
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    // Runs even when meta-data was absent or the lookup failed, using whatever the static fields
    // already hold.
    GPApiFactory.getGPApi().initSdk(paramContext, APP_ID, APP_KEY, new InitObserver(this));
  }

  public void login(Context paramContext, boolean paramBoolean, OnLoginListener paramOnLoginListener)
  {
    if (paramContext != null)
      this.mContext = paramContext;
    loginGPApi(paramContext, paramOnLoginListener);
  }

  public void logout()
  {
    GPApiFactory.getGPApi().logout();
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    GPApiFactory.getGPApi().onActivityResult((Activity)this.mContext, paramInt1, paramInt2, paramIntent);
  }

  public void onBackPressed()
  {
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
  }

  public void onCreate()
  {
    GPApiFactory.getGPApi().onCreate((Activity)this.mContext);
  }

  public void onDestroy()
  {
    GPApiFactory.getGPApi().onDestroy((Activity)this.mContext);
  }

  /**
   * The intent is not passed on.
   */
  public void onNewIntent(Intent paramIntent)
  {
    GPApiFactory.getGPApi().onNewIntent((Activity)this.mContext);
  }

  public void onPause()
  {
    GPApiFactory.getGPApi().onPause((Activity)this.mContext);
  }

  public void onRestart()
  {
    GPApiFactory.getGPApi().onRestart((Activity)this.mContext);
  }

  public void onResume()
  {
    GPApiFactory.getGPApi().onResume((Activity)this.mContext);
  }

  public void onStart()
  {
  }

  public void onStop()
  {
    GPApiFactory.getGPApi().onStop((Activity)this.mContext);
  }

  /**
   * Argument mapping: 1 player id, 2 nickname, 4 price, 5 server id, 6 item name, 7 description, 8
   * serial and reserved. 3 is unused.
   */
  public void pay(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, OnPaymentListener paramOnPaymentListener)
  {
    if (paramContext != null)
      this.mContext = paramContext;
    GPSDKGamePayment localGPSDKGamePayment = new GPSDKGamePayment();
    localGPSDKGamePayment.mItemName = paramString6;
    localGPSDKGamePayment.mPaymentDes = paramString7;
    // "6.00" becomes 6.0 for both price and original price. A null or non-numeric string throws
    // before buy is reached.
    localGPSDKGamePayment.mItemPrice = Float.parseFloat(paramString4);
    localGPSDKGamePayment.mItemOrigPrice = Float.parseFloat(paramString4);
    localGPSDKGamePayment.mItemId = "1";
    localGPSDKGamePayment.mItemCount = 1;
    localGPSDKGamePayment.mSerialNumber = paramString8;
    // Casts the parameter, not mContext, so a null context gives a null activity.
    localGPSDKGamePayment.mCurrentActivity = ((Activity)paramContext);
    localGPSDKGamePayment.mReserved = paramString8;
    localGPSDKGamePayment.mPlayerId = paramString1;
    localGPSDKGamePayment.mPlayerNickName = paramString2;
    localGPSDKGamePayment.mServerId = paramString5;
    localGPSDKGamePayment.mServerName = "";
    localGPSDKGamePayment.mRate = 1.0F;
    PaymentResult localPaymentResult = new PaymentResult();
    // The listener gets the price string back unchanged.
    localPaymentResult.money = paramString4;
    GPApiFactory.getGPApi().buy(localGPSDKGamePayment, new PayObserver(this, localPaymentResult, paramOnPaymentListener));
  }

  public void setSwitchAccountListener(OnSwitchAccountListener paramOnSwitchAccountListener)
  {
    this.mSwitchAccountListener = paramOnSwitchAccountListener;
  }

  public void setUID(String paramString)
  {
  }

  public void setUserLogoutListener(OnUserLogoutListener paramOnUserLogoutListener)
  {
  }

  public void updateGameRoleData(Context paramContext, RoleInfo paramRoleInfo)
  {
    if (paramContext != null)
      this.mContext = paramContext;
    // paramRoleInfo must be non-null. The create flag and create time are not sent.
    GPSDKPlayerInfo localGPSDKPlayerInfo = new GPSDKPlayerInfo();
    localGPSDKPlayerInfo.mGameLevel = paramRoleInfo.getRoleLevel();
    localGPSDKPlayerInfo.mPlayerId = paramRoleInfo.getRoleID();
    localGPSDKPlayerInfo.mPlayerNickName = paramRoleInfo.getRoleName();
    localGPSDKPlayerInfo.mServerId = paramRoleInfo.getServerID();
    localGPSDKPlayerInfo.mServerName = paramRoleInfo.getServerName();
    // A null or empty balance reports 0.0. Otherwise "12.5" becomes 12.5, and non-numeric text
    // throws.
    localGPSDKPlayerInfo.mBalance = TextUtils.isEmpty(paramRoleInfo.getRoleBalance()) ? 0.0F : Float.parseFloat(paramRoleInfo.getRoleBalance());
    localGPSDKPlayerInfo.mGameVipLevel = paramRoleInfo.getVipLevel();
    localGPSDKPlayerInfo.mPartyName = paramRoleInfo.getPartyName();
    LogUtil.log(2, "上报的信息为:" + localGPSDKPlayerInfo.mGameLevel + ";" + localGPSDKPlayerInfo.mPlayerId + ";" + localGPSDKPlayerInfo.mPlayerNickName + ";" + localGPSDKPlayerInfo.mServerId + ";" + localGPSDKPlayerInfo.mServerName);
    GPApiFactory.getGPApi().uploadPlayerInfo(localGPSDKPlayerInfo, new UploadObserver(this));
  }
}
