/*
 * Robolectric tests of SetPhoto, always reached the way a user reaches it. tap(n) builds
 * MainActivity, clicks the nth picture and takes the intent it started; open(n) then builds
 * SetPhoto from that intent. Pictures and arrows are compared by the colour of their top-left
 * pixel, not by resource identity. Toasts are checked for their text and for top gravity.
 */
package pok.yellow.red.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetPhotoTest {

  private static final int[] PICTURES = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * n is 1-based, as in MainActivity, so n of 0 or 5 throws ArrayIndexOutOfBoundsException.
   */
  private static Intent tap(int n) {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(PICTURES[n - 1]).performClick();
    return shadowOf(main).getNextStartedActivity();
  }

  private static SetPhoto open(int n) {
    return Robolectric.buildActivity(SetPhoto.class, tap(n)).setup().get();
  }

  /**
   * The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
   */
  private static int colour(Drawable drawable) {
    return colour(((BitmapDrawable) drawable).getBitmap());
  }

  private static int colour(Bitmap bitmap) {
    return bitmap.getPixel(0, 0);
  }

  /**
   * Only the latest toast is read, so an earlier toast in the same test goes unchecked.
   */
  private static void assertToast(String text) {
    assertEquals(text, ShadowToast.getTextOfLatestToast());
    assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
  }

  @Test
  public void tapOnPictureOpensItsScreen() {
    for (int n = 1; n <= 4; n++) {
      Intent intent = tap(n);
      assertEquals(SetPhoto.class.getName(), intent.getComponent().getClassName());
      // 0 is the default for a missing extra, and no n from 1 to 4 equals it.
      assertEquals(n, intent.getIntExtra("id", 0));
    }
  }

  @Test
  public void showsPictureAndBackCloses() {
    SetPhoto photo = open(2);
    assertEquals(colour(photo.getResources().getDrawable(R.drawable.img2)),
            colour(photo.findViewById(R.id.fon).getBackground()));
    photo.findViewById(R.id.back).performClick();
    assertTrue(photo.isFinishing());
  }

  @Test
  public void darkPicturesGetWhiteBackArrow() {
    for (int n = 1; n <= 4; n++) {
      SetPhoto photo = open(n);
      // Pictures 1 and 2 expect the black arrow; pictures 3 and 4 expect the white one.
      int arrow = n <= 2 ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_arrow_back_white_24dp;
      assertEquals(colour(photo.getResources().getDrawable(arrow)),
              colour(photo.findViewById(R.id.back).getBackground()));
    }
  }

  @Test
  public void setsPictureAsWallpaper() {
    SetPhoto photo = open(3);
    photo.findViewById(R.id.wallpaper).performClick();
    // Robolectric's WallpaperManager shadow keeps the bitmap set for the system screen, and
    // FLAG_SYSTEM reads it back.
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(photo))
            .getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertEquals(colour(photo.getResources().getDrawable(R.drawable.img3)), colour(wallpaper));
    assertToast("The picture is set wallpaper.");
  }

  @Test
  public void downloadSavesPngAtStorageRoot() throws Exception {
    // External storage points at a folder that is fresh and empty in each test, so exactly one new
    // file is expected there.
    ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
    open(4).findViewById(R.id.download).performClick();
    File[] saved = folder.getRoot().listFiles();
    assertEquals(1, saved.length);
    // The name must be digits followed by .png, for example 12345.png; on failure the name is
    // shown as the message.
    assertTrue(saved[0].getName(), saved[0].getName().matches("\\d+\\.png"));
    assertTrue(saved[0].length() > 0);
    assertToast("Image saved in external storage.");
  }

  @Test
  public void downloadToUnwritableRootFails() throws Exception {
    // A plain file is given as the storage root, so nothing can be created beneath it and the
    // failure toast must appear.
    ShadowEnvironment.setExternalStorageDirectory(folder.newFile("not-a-folder").toPath());
    open(1).findViewById(R.id.download).performClick();
    assertToast("Image not saved in external storage.");
  }
}
