/*
 * Robolectric tests of the Splash launcher, with every outside service checked through the lines
 * it logs. launch sets or clears the "deferred.app.link" system property, which AppLinkData reads
 * as the deferred link, and then brings Splash to the resumed state. mainScreen advances
 * main-thread time by 3000 ms and returns the activity Splash started. Launches within one test
 * share Splash's preferences, so tests clear them between launches.
 */
package pok.yellow.red.az;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

  private static final String LINK = "deferred.app.link";

  /**
   * System properties live for the whole JVM, so every launch must set or clear this one. null
   * means no deferred data; "" means an empty link.
   */
  private static ActivityController<Splash> launch(String link) {
    if (link == null) {
      System.clearProperty(LINK);
    } else {
      System.setProperty(LINK, link);
    }
    return Robolectric.buildActivity(Splash.class).setup();
  }

  private static Intent mainScreen(Splash splash) {
    // This runs the main-thread work that is due within 3000 ms of the current clock. The first
    // test shows that nothing has started by 2900 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    return shadowOf(splash).getNextStartedActivity();
  }

  private static String stored(Splash splash) {
    // getPreferences belongs to the activity, so this reads what Splash stored; it gives null when
    // nothing was stored.
    return splash.getPreferences(MODE_PRIVATE).getString("subId1_save", null);
  }

  private static List<String> logs(String tag) {
    // Keeps only the message text; toList needs Java 16 or later.
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
  }

  private static String lastEvent() {
    List<String> events = logs("AppEventsLogger");
    // Throws IndexOutOfBoundsException if nothing was logged under the tag.
    return events.get(events.size() - 1);
  }

  @Test
  public void launchOpensMainActivityAfterThreeSeconds() {
    Splash splash = launch("app://subid=abc").get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
    assertFalse(splash.isFinishing());

    Intent intent = mainScreen(splash);
    assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("abc", intent.getStringExtra("subId1_save"));
    assertTrue(splash.isFinishing());
    // The package manager's launch intent names Splash, so Splash is the launcher.
    assertEquals(Splash.class.getName(), splash.getPackageManager()
            .getLaunchIntentForPackage(splash.getPackageName()).getComponent().getClassName());
  }

  @Test
  public void asksForWallpaperAndStoragePermissions() {
    PermissionsRequest request = shadowOf(launch(null).get()).getLastRequestedPermission();
    assertEquals(999, request.requestCode);
    assertEquals(List.of(Manifest.permission.SET_WALLPAPER,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
  }

  @Test
  public void laterLaunchesActivateAppMetricaAsUpdate() {
    Splash splash = launch(null).get();
    // Reading with a default of true tells a stored false apart from an unset flag.
    assertFalse(splash.getPreferences(MODE_PRIVATE).getBoolean("open_app", true));
    // This second launch sees open_app stored as false, so it activates with
    // handleFirstActivationAsUpdate=true; the filter drops the other YandexMetrica lines.
    launch(null);
    assertEquals(List.of("activate YOUR_APPMETRICA_API_KEY handleFirstActivationAsUpdate=false",
            "activate YOUR_APPMETRICA_API_KEY handleFirstActivationAsUpdate=true"),
            logs("YandexMetrica").stream().filter(m -> m.startsWith("activate ")).toList());
  }

  @Test
  public void deferredLinkGivesThreeSubIds() {
    // The three values fill SUBID_1 to SUBID_3 in order, and only SUBID_1's value is stored.
    Splash splash = launch("app://id1=a&id2=b&id3=c").get();
    assertEquals("logEvent APP_LINK_DATA_OK Bundle[{SUBID_1=a, SUBID_2=b, SUBID_3=c}]",
            lastEvent());
    assertEquals("a", stored(splash));

    // This clears the stored sub id; otherwise the next launch would skip the fetch, as the last
    // test shows.
    splash.getPreferences(MODE_PRIVATE).edit().clear().commit();
    // A value-less id2 and a missing id3 both fall back to "sub_id".
    launch("app://id1=a&id2");
    assertEquals("logEvent APP_LINK_DATA_OK Bundle[{SUBID_1=a, SUBID_2=sub_id, SUBID_3=sub_id}]",
            lastEvent());
  }

  @Test
  public void analyticsAndAttributionAreStarted() {
    ActivityController<Splash> controller = launch(null);
    // Pausing adds the pauseSession line after resumeSession.
    controller.pause();
    assertEquals(List.of("sdkInitialize pok.yellow.red.az"), logs("FacebookSdk"));
    // Only the first line is checked, because the link event is logged after it.
    assertEquals("activateApp pok.yellow.red.az", logs("AppEventsLogger").get(0));
    assertEquals(List.of("activate YOUR_APPMETRICA_API_KEY handleFirstActivationAsUpdate=false",
            "enableActivityAutoTracking pok.yellow.red.az",
            "resumeSession YOUR_APPMETRICA_API_KEY",
            "pauseSession YOUR_APPMETRICA_API_KEY"), logs("YandexMetrica"));
    // true records that a conversion listener was passed to init.
    assertEquals(List.of("init YOUR_APPSFLYER_DEV_KEY true", "startTracking pok.yellow.red.az"),
            logs("AppsFlyerLib"));
  }

  @Test
  public void singleSubIdOrNoneGivesPlaceholders() {
    // A single subid fills SUBID_1, and the other two take the "sub_id" placeholder.
    Splash splash = launch("app://subid=xyz").get();
    assertEquals("logEvent APP_LINK_DATA_OK Bundle[{SUBID_1=xyz, SUBID_2=sub_id, SUBID_3=sub_id}]",
            lastEvent());
    assertEquals("xyz", stored(splash));

    splash.getPreferences(MODE_PRIVATE).edit().clear().commit();
    // A link with no parameters gives "sub_id" for SUBID_1 too, and that placeholder is what gets
    // stored.
    splash = launch("app://promo").get();
    assertTrue(lastEvent().contains("SUBID_1=sub_id, SUBID_2=sub_id"));
    assertEquals("sub_id", stored(splash));
  }

  @Test
  public void emptyOrMissingLinkStoresNothing() {
    // An empty link still arrives as data: it logs APP_LINK_TARGET_URI_EMPTY, stores nothing, and
    // MainActivity gets "" as subId1_save. contains is used because other events follow.
    Splash splash = launch("").get();
    List<String> events = logs("AppEventsLogger");
    assertTrue(events.toString(), events.contains("logEvent APP_LINK_TARGET_URI_EMPTY"));
    assertNull(stored(splash));
    assertEquals("", mainScreen(splash).getStringExtra("subId1_save"));

    splash.getPreferences(MODE_PRIVATE).edit().clear().commit();
    // Without the property the data is null, which logs a different event.
    splash = launch(null).get();
    assertEquals("logEvent APP_LINK_DATA_NULL", lastEvent());
    assertNull(stored(splash));
  }

  @Test
  public void secondLaunchHandsOnStoredSubIdWithoutFetching() {
    // The first launch stores "first". The second launch finds it, does not fetch (only one
    // AppLinkData line is logged in all), and passes "first" on.
    launch("app://subid=first");
    Splash splash = launch("app://subid=second").get();
    assertEquals(1, logs("AppLinkData").size());
    assertEquals("first", mainScreen(splash).getStringExtra("subId1_save"));
  }
}
