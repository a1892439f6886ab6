package com.talrator.sdk.guopan;

import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.talrator.sdk.util.LogUtil;

final class InitObserver
  implements IGPSDKInitObsv
{
  final MogeSDK sdk;

  InitObserver(MogeSDK sdk)
  {
    this.sdk = sdk;
  }

  /**
   * Every answer sets the finished flag; only code 0 sets the initialized flag. Network,
   * configuration and update errors are only logged, and nothing here clears the flags.
   */
  public final void onInitFinish(GPSDKInitResult result)
  {
    this.sdk.mIsSDKInitFinished = true;
    switch (result.mInitErrCode)
    {
    case 0:
      LogUtil.log(2, "初始化回调:初始化成功");
      this.sdk.mIsSDKInitialized = true;
      return;
    case 1:
      LogUtil.log(2, "初始化回调:初始化网络错误");
      return;
    case 2:
      LogUtil.log(2, "初始化回调:初始化配置错误");
      return;
    case 3:
      LogUtil.log(2, "初始化回调:游戏需要更新");
      return;
    default:
      return;
    }
  }
}
