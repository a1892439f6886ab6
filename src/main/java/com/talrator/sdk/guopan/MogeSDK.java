/*
 * Adapts GameSdkApi to the SDK reached through GPApiFactory.getGPApi(). Each call builds that
 * SDK's request objects and hands the answer to a small observer that translates it for the game's
 * listener. Calls that take a Context remember a non-null one in mContext, and the lifecycle
 * callbacks cast that stored Context to Activity, so one of those calls must first supply an
 * Activity. init reads the app ID and key from manifest meta-data before starting the SDK, and its
 * answer sets the two flags that login retries consult.
 */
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

public class MogeSDK
  implements GameSdkApi
{
  /**
   * Filled by init from manifest meta-data; both keep their previous values, initially empty, when
   * the meta-data bundle is absent.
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

  /**
   * Shared by login and LoginRetryTask; each attempt gets a new LoginObserver bound to this
   * instance so it can read the init flags.
   */
  final void loginGPApi(Context context, OnLoginListener listener)
  {
    GPApiFactory.getGPApi().login(context, new LoginObserver(this, listener, context));
  }

  public void exit(Context context, OnExitListener listener)
  {
    if (context != null)
      this.mContext = context;
    GPApiFactory.getGPApi().exit(new ExitObserver(this, listener));
  }

  public void init(Context context)
  {
    if (context != null)
      this.mContext = context;
    try
    {
      // A null context is not stored above but is still dereferenced here.
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null)
      {
        // getInt yields 0 when GP_ID is missing, so APP_ID becomes "0"; APP_KEY is null if GP_KEY
        // is missing.
        APP_ID = String.valueOf(metaData.getInt("GP_ID"));
        APP_KEY = metaData.getString("GP_KEY");
        String envTest = metaData.getString("GP_ENVTEST");
        // Only the exact, case-sensitive value "debug" takes this branch and turns SDK logging on;
        // any other value or none turns logging off.
        if ((envTest != null) && (envTest.compareTo("debug") == 0))
        {
          // switch the Guopan SDK to its test environment through its internal flag
          try
          {
            // If the lookup or access fails, the exception is printed and setLogOpen(true) is
            // skipped, and init continues.
            Field testFlag = Class.forName("com.flamingo.sdk.bl.a").getField("b");
            testFlag.setAccessible(true);
            testFlag.set(null, Boolean.valueOf(true));
            GPApiFactory.getGPApi().setLogOpen(true);
          }
          catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
          catch (ClassNotFoundException e)
          {
            e.printStackTrace();
          }
          catch (NoSuchFieldException e)
          {
            e.printStackTrace();
          }
        }
        else
          GPApiFactory.getGPApi().setLogOpen(false);
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // Runs even when the meta-data lookup failed, with whatever APP_ID and APP_KEY hold;
    // InitObserver records the answer.
    GPApiFactory.getGPApi().initSdk(context, APP_ID, APP_KEY, new InitObserver(this));
  }

  public void login(Context context, boolean isShowQuickLogin, OnLoginListener listener)
  {
    if (context != null)
      this.mContext = context;
    loginGPApi(context, listener);
  }

  public void logout()
  {
    GPApiFactory.getGPApi().logout();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // mContext must be an Activity here, or the cast throws ClassCastException; the other
    // lifecycle callbacks below share this requirement.
    GPApiFactory.getGPApi().onActivityResult((Activity)this.mContext, requestCode, resultCode, intent);
  }

  public void onBackPressed()
  {
  }

  public void onConfigurationChanged(Configuration configuration)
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

  public void onNewIntent(Intent intent)
  {
    // Only the stored Activity is passed on; the incoming intent is not.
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

  public void pay(Context context, String roleId, String roleName, String roleLevel, String amount, String serverId, String productName, String productDesc, String serialNumber, OnPaymentListener listener)
  {
    if (context != null)
      this.mContext = context;
    GPSDKGamePayment payment = new GPSDKGamePayment();
    payment.mItemName = productName;
    payment.mPaymentDes = productDesc;
    // "6" becomes 6.0 for both the current and the original price; a null or non-numeric amount
    // throws before anything reaches the SDK.
    payment.mItemPrice = Float.parseFloat(amount);
    payment.mItemOrigPrice = Float.parseFloat(amount);
    // Every order is sent as one unit of a fixed item at rate 1.0, so the price alone carries the
    // amount.
    payment.mItemId = "1";
    payment.mItemCount = 1;
    // The caller's last string fills both the serial number and the reserved field.
    payment.mSerialNumber = serialNumber;
    // Casts the context passed to this call, not mContext, so it must be an Activity.
    payment.mCurrentActivity = ((Activity)context);
    payment.mReserved = serialNumber;
    payment.mPlayerId = roleId;
    payment.mPlayerNickName = roleName;
    payment.mServerId = serverId;
    payment.mServerName = "";
    payment.mRate = 1.0F;
    // Carries the amount so PayObserver can report it on success and on failure alike.
    PaymentResult paymentResult = new PaymentResult();
    paymentResult.money = amount;
    GPApiFactory.getGPApi().buy(payment, new PayObserver(this, paymentResult, listener));
  }

  public void setSwitchAccountListener(OnSwitchAccountListener listener)
  {
    this.mSwitchAccountListener = listener;
  }

  public void setUID(String uid)
  {
  }

  public void setUserLogoutListener(OnUserLogoutListener listener)
  {
  }

  public void updateGameRoleData(Context context, RoleInfo roleInfo)
  {
    if (context != null)
      this.mContext = context;
    // roleInfo must be non-null. The create flag and create time are not sent.
    GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
    playerInfo.mGameLevel = roleInfo.getRoleLevel();
    playerInfo.mPlayerId = roleInfo.getRoleID();
    playerInfo.mPlayerNickName = roleInfo.getRoleName();
    playerInfo.mServerId = roleInfo.getServerID();
    playerInfo.mServerName = roleInfo.getServerName();
    // A null or empty balance becomes 0.0; text such as "12.5" becomes 12.5, and non-numeric text
    // throws before the upload.
    playerInfo.mBalance = TextUtils.isEmpty(roleInfo.getRoleBalance()) ? 0.0F : Float.parseFloat(roleInfo.getRoleBalance());
    playerInfo.mGameVipLevel = roleInfo.getVipLevel();
    playerInfo.mPartyName = roleInfo.getPartyName();
    LogUtil.log(2, "上报的信息为:" + playerInfo.mGameLevel + ";" + playerInfo.mPlayerId + ";" + playerInfo.mPlayerNickName + ";" + playerInfo.mServerId + ";" + playerInfo.mServerName);
    // UploadObserver ignores the result, so upload failures are silent.
    GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, new UploadObserver(this));
  }
}
