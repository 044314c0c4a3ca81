// Stand-in for the Facebook SDK's event logger, an analytics service that is not rebuilt here: it
// logs the activation and each event with its parameters with android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

  private static final String TAG = "AppEventsLogger";

  public static void activateApp(Context context) {
    Log.i(TAG, "activateApp " + context.getPackageName());
  }

  public static AppEventsLogger newLogger(Context context) {
    return new AppEventsLogger();
  }

  /**
   * Only logs, while Facebook's logger queues the event and sends it.
   */
  public void logEvent(String eventName) {
    Log.i(TAG, "logEvent " + eventName);
  }

  public void logEvent(String eventName, Bundle parameters) {
    Log.i(TAG, "logEvent " + eventName + " " + parameters);
  }
}
