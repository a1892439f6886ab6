package com.talrator.sdk.guopan;

import android.content.Context;
import android.os.Handler;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPUserObsv;
import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.listener.LoginResult;
import com.talrator.sdk.listener.OnLoginListener;

final class LoginObserver
  implements IGPUserObsv
{
  final MogeSDK sdk;
  private final OnLoginListener listener;
  private final Context context;

  LoginObserver(MogeSDK sdk, OnLoginListener listener, Context context)
  {
    this.sdk = sdk;
    this.listener = listener;
    this.context = context;
  }

  /**
   * Code 0 succeeds only if isLogin() is true. Code 1 retries while the SDK's init has not answered.
   * Otherwise codes 0 and 1 fail with -99, and any other code gives the listener no callback.
   */
  public final void onFinish(GPUserResult result)
  {
    switch (result.mErrCode)
    {
    case 0:
      if (GPApiFactory.getGPApi().isLogin())
      {
        LoginResult loginResult = new LoginResult();
        loginResult.username = GPApiFactory.getGPApi().getAccountName();
        loginResult.sign = GPApiFactory.getGPApi().getLoginToken();
        // memkey is the sign with a fixed prefix and '&' in front.
        loginResult.memkey = ("Guopan&" + loginResult.sign);
        this.listener.onLoginSuccess(loginResult);
        return;
      }
      break;
    case 1:
      if (!this.sdk.mIsSDKInitialized && !this.sdk.mIsSDKInitFinished)
      {
        LogUtil.log(2, "还没有初始化成功");
        // try the login again once the SDK has had time to initialize
        new Handler(this.context.getMainLooper()).postDelayed(new LoginRetryTask(this, this.context, this.listener), 1000L);
        return;
      }
      break;
    default:
      return;
    }
    this.listener.onLoginFailure(-99, "登录失败");
  }
}
