/*
 * Writes a message to the Android log under the tag MOGE_SDK at a level chosen by logType: 1
 * debug, 2 info, 4 error, 0 and 3 warning. Any other value is dropped silently.
 */
package com.talrator.sdk.util;

import android.util.Log;

public final class LogUtil {
   public static void log(int logType, String logMsg) {
      switch(logType) {
         case 0:
            Log.w("MOGE_SDK", logMsg);
            return;
         case 1:
            Log.d("MOGE_SDK", logMsg);
            return;
         case 2:
            Log.i("MOGE_SDK", logMsg);
            return;
         case 3:
            Log.w("MOGE_SDK", logMsg);
            return;
         case 4:
            Log.e("MOGE_SDK", logMsg);
            return;
         default:
      }
   }
}
