/*
 * Passes the SDK's exit result to the game's exit listener. Code 1 reports success and then ends
 * the process, codes 6 and 7 report failure, and every other code returns with no callback.
 */
package com.talrator.sdk.guopan;

import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.talrator.sdk.listener.OnExitListener;

final class ExitObserver
  implements IGPExitObsv
{
  final MogeSDK sdk;
  private final OnExitListener listener;

  ExitObserver(MogeSDK sdk, OnExitListener listener)
  {
    this.sdk = sdk;
    this.listener = listener;
  }

  public final void onExitFinish(GPExitResult result)
  {
    switch (result.mResultCode)
    {
    case 2:
    case 3:
    case 4:
    case 5:
    default:
      return;
    case 6:
    case 7:
      this.listener.onFailure();
      return;
    case 1:
    }
    this.listener.onSuccess();
    System.exit(0);
  }
}
