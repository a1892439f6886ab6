/*
 * Runnable that LoginObserver posts to the main looper after a one-second delay. It starts a fresh
 * login through the owning MogeSDK with the same context and listener, so that attempt can
 * schedule another retry.
 */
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

  LoginRetryTask(LoginObserver loginObserver, Context context, OnLoginListener listener)
  {
    this.loginObserver = loginObserver;
    this.context = context;
    this.listener = listener;
  }

  public final void run()
  {
    LogUtil.log(2, "login again");
    this.loginObserver.sdk.loginGPApi(this.context, this.listener);
  }
}
