/*
 * Observer for uploadPlayerInfo; its callback does nothing, so the upload result never reaches the
 * game.
 */
package com.talrator.sdk.guopan;

import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;

final class UploadObserver
  implements IGPUploadPlayerInfoObsv
{
  final MogeSDK sdk;

  UploadObserver(MogeSDK sdk)
  {
    this.sdk = sdk;
  }

  public final void onUploadFinish(GPUploadPlayerInfoResult result)
  {
  }
}
