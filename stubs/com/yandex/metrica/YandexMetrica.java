// Stand-in for AppMetrica, an analytics service that is not rebuilt here: it logs the activation,
// activity auto-tracking and each reporter's sessions with android.util.Log.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {

  private static final String TAG = "YandexMetrica";

  /**
   * Only logs the config, while AppMetrica starts collecting data here.
   */
  public static void activate(Context context, YandexMetricaConfig config) {
    Log.i(TAG, "activate " + config);
  }

  public static void enableActivityAutoTracking(Application application) {
    Log.i(TAG, "enableActivityAutoTracking " + application.getPackageName());
  }

  public static Reporter getReporter(Context context, String apiKey) {
    return new Reporter(apiKey);
  }

  public static final class Reporter {

    private final String apiKey;

    private Reporter(String apiKey) {
      this.apiKey = apiKey;
    }

    public void resumeSession() {
      Log.i(TAG, "resumeSession " + apiKey);
    }

    public void pauseSession() {
      Log.i(TAG, "pauseSession " + apiKey);
    }
  }
}
