/*
 * Splash screen that, on the first launch with a network, asks Facebook for deferred app-link
 * data, extracts up to three sub ids from its target URI and logs the outcome as app events; it
 * also starts AppMetrica and AppsFlyer tracking. The "open_app" flag in this activity's private
 * preferences records that the first launch has passed, and "subId1_save" keeps the first sub id
 * for later launches. Three seconds after onCreate, a posted runnable opens MainActivity with the
 * fresh subId1 if the fetch has filled it by then, else the stored value. A fetch result arriving
 * later is only stored, not passed on.
 */
package pok.yellow.red.az;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Map;

public class Splash extends AppCompatActivity {

  /**
   * Loaded from preferences in onCreate; true only until the first run writes "open_app" as false.
   */
  private boolean isFirstApplicationLaunch = true;

  /**
   * Value stored by an earlier launch; sent to MainActivity when this run has parsed no subId1.
   */
  private String subId1_save = "";

  /**
   * Set only by parseAppLinkTargetUri, so all three stay empty when no deferred link arrives.
   */
  private String subId1 = "";
  private String subId2 = "";
  private String subId3 = "";

  private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

  private AppEventsLogger logger;

  /**
   * Value used for any parameter that is missing or has nothing after "=".
   */
  private static final String SUBID_EMPTY = "sub_id";
  /**
   * Marker a lone parameter must contain to count as subId1 when the URI holds no "&".
   */
  private static final String SUBID = "subid";

  private Uri appLinkTargetUri;

  private SharedPreferences sharedPreferences;

  /**
   * Created while the activity is being constructed on the main thread, so the delayed navigation
   * runs there; onDestroy clears its queue.
   */
  private final Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);


    // Runtime permission requests exist only from Android 6, and Check_Permission is annotated to
    // require that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Check_Permission();
    }

    // getPreferences returns a file private to this activity, so these keys are separate from
    // other activities' preferences.
    sharedPreferences = getPreferences(MODE_PRIVATE);

    isFirstApplicationLaunch = sharedPreferences.getBoolean("open_app", true);

    subId1_save = sharedPreferences.getString("subId1_save", "");

    FacebookSdk.sdkInitialize(this);
    AppEventsLogger.activateApp(this);
    logger = AppEventsLogger.newLogger(this);

    // Later launches skip the lookup and rely on subId1_save; the fetch answers asynchronously
    // through the handler below.
    if (isNetworkConnected() && isFirstApplicationLaunch) {
      try {
        AppLinkData.fetchDeferredAppLinkData(Splash.this,
                new AppLinkData.CompletionHandler() {
                  @Override
                  public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Null data, a null URI and an empty URI each log their own event; an empty
                    // URI still logs APP_LINK_DATA_OK, with the sub ids left empty.
                    if (appLinkData != null) {
                      appLinkTargetUri = appLinkData.getTargetUri();
                      if (appLinkTargetUri != null) {
                        String rawTargetUri = appLinkTargetUri.toString();
                        if (!rawTargetUri.isEmpty()) {
                          parseAppLinkTargetUri(rawTargetUri);
                        } else {
                          logEmptyAppLinkTargetUriEvent();
                        }
                        try {
                          // Persisting the parsed value lets later launches, which skip the fetch,
                          // still pass it on; commit writes synchronously.
                          if (!subId1.equals("")) {
                            final SharedPreferences.Editor sp_edit = sharedPreferences.edit();
                            sp_edit.putString("subId1_save", subId1);
                            sp_edit.commit();
                          }
                        } catch (Exception e) {}
                        logInstallDataEvent(subId1, subId2, subId3);
                      } else {
                        logNullAppLinkTargetUriEvent();
                      }
                    } else {
                      logNullAppLinkDataEvent();
                    }
                  }
                });

      } catch (Exception e) {
      }
    }

    YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig
            .newConfigBuilder("YOUR_APPMETRICA_API_KEY");

    // On later launches AppMetrica is told to count its first activation as an update rather than
    // a new install.
    if (!isFirstApplicationLaunch) {
      configBuilder.handleFirstActivationAsUpdate(true);
    }

    YandexMetricaConfig config = configBuilder.build();

    YandexMetrica.activate(getApplicationContext(), config);
    YandexMetrica.enableActivityAutoTracking(this.getApplication());

    // After this commit, later onCreate calls read false and skip the deferred link lookup.
    if (isFirstApplicationLaunch) {
      final SharedPreferences.Editor spEditor = sharedPreferences.edit();
      spEditor.putBoolean("open_app", false);
      spEditor.commit();
    }

    // Every callback is empty, so AppsFlyer's conversion and attribution results are received but
    // not used.
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
      }

      @Override
      public void onInstallConversionFailure(String errorMessage) {
      }

      @Override
      public void onAppOpenAttribution(Map<String, String> attributionData) {
      }

      @Override
      public void onAttributionFailure(String errorMessage) {
      }
    };

    AppsFlyerLib.getInstance().init(AF_DEV_KEY,
            conversionListener,
            getApplicationContext());
    AppsFlyerLib.getInstance().startTracking(this.getApplication());

    // Fires 3000 ms later; starting MainActivity and then finishing keeps the splash out of the
    // back stack.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(Splash.this, MainActivity.class);

        // This run's parsed subId1 wins; if the asynchronous fetch has not set it yet, the saved
        // value from an earlier launch is sent.
        if (subId1.equals("")) {
          intent.putExtra("subId1_save", subId1_save);
        } else {
          intent.putExtra("subId1_save", subId1);
        }
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        finish();
      }
    }, 3000);
  }

  /**
   * The parameters shadow the fields of the same names; the only caller passes the field values.
   */
  private void logInstallDataEvent(String subId1, String subId2, String subId3) {
    Bundle bundle = new Bundle();
    bundle.putString("SUBID_1", subId1);
    bundle.putString("SUBID_2", subId2);
    bundle.putString("SUBID_3", subId3);
    logger.logEvent("APP_LINK_DATA_OK", bundle);
  }

  private void logNullAppLinkDataEvent() {
    logger.logEvent("APP_LINK_DATA_NULL");
  }

  private void logNullAppLinkTargetUriEvent() {
    logger.logEvent("APP_LINK_TARGET_URI_NULL");
  }

  private void logEmptyAppLinkTargetUriEvent() {
    logger.logEvent("APP_LINK_TARGET_URI_EMPTY");
  }

  // Reads up to three "key=value" parameters after the scheme separator
  private void parseAppLinkTargetUri(String rawTargetUri) {
    String targetUri = "";
    if (rawTargetUri.contains("//")) {
      targetUri = rawTargetUri.split("//", -1)[1];
    } else {
      targetUri = rawTargetUri;
    }
    if (targetUri.contains("&")) {
      String[] parametersTargetUri = targetUri.split("&");
      subId1 = parameterValue(parametersTargetUri, 0);
      subId2 = parameterValue(parametersTargetUri, 1);
      subId3 = parameterValue(parametersTargetUri, 2);
    } else {
      // For example, "subid=abc" gives subId1 "abc", while "ref=abc" gives "sub_id"; subId2 and
      // subId3 always get the placeholder on this path.
      if (targetUri.contains(SUBID)) {
        subId1 = parameterValue(new String[] {targetUri}, 0);
      } else {
        subId1 = SUBID_EMPTY;
      }
      subId2 = SUBID_EMPTY;
      subId3 = SUBID_EMPTY;
    }
  }

  // The value of parameter "index", or SUBID_EMPTY when it is missing or has no value.
  private String parameterValue(String[] parameters, int index) {
    // "subid=abc" splits into two pieces and yields "abc"; "subid" alone, or an index past the
    // array end, yields SUBID_EMPTY; "a=b=c" yields "b".
    String[] pair = index < parameters.length ? parameters[index].split("=") : new String[0];
    return pair.length > 1 ? pair[1] : SUBID_EMPTY;
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  public void Check_Permission() {

    String[] PERMISSIONS = {
            Manifest.permission.SET_WALLPAPER,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // Request code 999 tags the request; this class does not override onRequestPermissionsResult,
    // so the answer is not read here.
    ActivityCompat.requestPermissions(this,
            PERMISSIONS, 999);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes the AppMetrica reporter's session whenever the splash becomes active again.
    YandexMetrica.getReporter(getApplicationContext(), "YOUR_APPMETRICA_API_KEY").resumeSession();
  }

  @Override
  public void onPause() {
    // Pauses the reporter's session before the superclass pause, mirroring the resume above.
    YandexMetrica.getReporter(getApplicationContext(), "YOUR_APPMETRICA_API_KEY").pauseSession();
    super.onPause();
  }

  public boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // Only checks that some network is reported as active, not that it can actually reach the
    // internet.
    return cm.getActiveNetworkInfo() != null;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onDestroy() {
    // Dropping the pending runnable stops a destroyed splash from still launching MainActivity
    // three seconds later.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

}
