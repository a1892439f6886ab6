package com.talrator.sdk.guopan;

import android.content.Context;

import com.talrator.sdk.util.LogUtil;
import com.talrator.sdk.listener.OnLoginListener;

final class LoginRetryTask
  implements Runnable
{
  final LoginObserver loginObserver;
  private final Context context;
  private final OnLoginListener listener;

  LoginRetryTask(LoginObserver paramLoginObserver, Context paramContext, OnLoginListener paramOnLoginListener)
  {
    this.loginObserver = paramLoginObserver;
    this.context = paramContext;
    this.listener = paramOnLoginListener;
  }

  /**
   * Starts a fresh login with the original context and listener, so a new LoginObserver handles
   * the next result.
   */
  public final void run()
  {
    LogUtil.log(2, "login again");
    this.loginObserver.sdk.loginGPApi(this.context, this.listener);
  }
}
