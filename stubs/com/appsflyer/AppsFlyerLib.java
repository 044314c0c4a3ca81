// Stand-in for AppsFlyer, an attribution service that is not rebuilt here: it logs its
// initialisation and the start of tracking with android.util.Log.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

  private static final String TAG = "AppsFlyerLib";

  /**
   * Returns a new object on every call, unlike AppsFlyer's shared single instance.
   */
  public static AppsFlyerLib getInstance() {
    return new AppsFlyerLib();
  }

  public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
    Log.i(TAG, "init " + devKey + " " + (listener != null));
    return this;
  }

  public void startTracking(Application application) {
    Log.i(TAG, "startTracking " + application.getPackageName());
  }
}
