// Stand-in for the Facebook SDK, an ad and analytics service that is not rebuilt here: it logs
// what it is told with android.util.Log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

  /**
   * Only logs, while the real method initialises the SDK.
   */
  public static void sdkInitialize(Context context) {
    Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
  }
}
