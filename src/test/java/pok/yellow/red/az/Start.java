/*
 * Starts the app as a device would: it takes the launcher intent from the package manager, builds
 * that activity, advances main-thread time by 3000 ms, and then builds whatever activity the
 * launcher started. start turns an intent's class name into an Activity type by reflection, so
 * neither screen is named in the code.
 */
package pok.yellow.red.az;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

// Starts the app in Robolectric: the launcher, then the screen that it opens 3 s later. Run it with
// -Dtest=Start; the tests leave it out.
@RunWith(RobolectricTestRunner.class)
public class Start {

  /**
   * Throws ClassNotFoundException when no class has that name, and ClassCastException from
   * asSubclass when the class is not an Activity.
   */
  private static Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> type =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("Starting " + intent + " " + intent.getExtras());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void start() throws ClassNotFoundException {
    // Sends Robolectric's log, including every service line, to standard output.
    ShadowLog.stream = System.out;
    String app = RuntimeEnvironment.getApplication().getPackageName();
    Activity launcher = start(RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(app));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    // getNextStartedActivity gives null if nothing started, and start then fails at getComponent.
    start(shadowOf(launcher).getNextStartedActivity());
  }
}
