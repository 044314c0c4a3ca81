/*
 * Shows one of four bundled images full-screen, chosen by the "id" intent extra, and lets the user
 * either apply it as the system wallpaper or write it as a PNG file to external storage. onCreate
 * does all the wiring: it sets the layout background from the background array, swaps the back
 * arrow to a white icon for images 3 and 4, and attaches three click listeners that capture id.
 * Each action reports its outcome with a short toast at the top of the screen.
 */
package pok.yellow.red.az;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetPhoto extends AppCompatActivity {

  /**
   * Indexed by id - 1, so id 1 maps to img1 and id 4 maps to img4.
   */
  private int[] background = new int[]{
          R.drawable.img1,
          R.drawable.img2,
          R.drawable.img3,
          R.drawable.img4
  };

  private RelativeLayout fon;
  private ImageView back;
  private TextView wallpaper;
  private TextView download;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setphoto);

    // Declared final so the anonymous listeners below can capture it; when the extra is absent it
    // falls back to 1, the first image.
    final int id = getIntent().getIntExtra("id", 1);

    fon = findViewById(R.id.fon);

    // setBackground exists only from API 16; older versions reach the same result through
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      fon.setBackground(getResources().getDrawable(background[id - 1]));
    } else {
      fon.setBackgroundDrawable(getResources().getDrawable(background[id - 1]));
    }

    back = findViewById(R.id.back);

    // Only images 3 and 4 get the white arrow; other ids keep the back view's background from the
    // layout.
    if (id == 3 || id == 4) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        back.setBackground(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
      } else {
        back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
      }
    }

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Goes through this class's onBackPressed, which also calls finish after the superclass
        // handling.
        onBackPressed();
        finish();
      }
    });

    wallpaper = findViewById(R.id.wallpaper);
    download = findViewById(R.id.download);

    wallpaper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final WallpaperManager manager = WallpaperManager.getInstance(SetPhoto.this);
        // Resolves the same image the background shows; the cast below needs it to be a
        // BitmapDrawable to reach the raw bitmap.
        final Drawable drawable = (id == 1) ? getResources().getDrawable(R.drawable.img1) :
                (id == 2) ? getResources().getDrawable(R.drawable.img2) :
                        (id == 3) ? getResources().getDrawable(R.drawable.img3) :
                                (id == 4) ? getResources().getDrawable(R.drawable.img4) :
                                        null;
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        try {
          // Replaces the device wallpaper with the decoded bitmap; an IOException shows the
          // failure toast instead of the success one.
          manager.setBitmap(bitmap);
          Toast toast = Toast.makeText(getApplicationContext(),
                  "The picture is set wallpaper.",
                  Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.TOP, 0, 0);
          toast.show();
        } catch (IOException e) {
          Toast toast = Toast.makeText(getApplicationContext(),
                  "The picture is not set wallpaper.",
                  Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.TOP, 0, 0);
          toast.show();
        }
      }
    });

    download.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Drawable drawable = (id == 1) ? getResources().getDrawable(R.drawable.img1) :
                (id == 2) ? getResources().getDrawable(R.drawable.img2) :
                        (id == 3) ? getResources().getDrawable(R.drawable.img3) :
                                (id == 4) ? getResources().getDrawable(R.drawable.img4) :
                                        null;
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The file goes straight into the external storage root, named by the current time in
        // milliseconds, so repeated saves get distinct names instead of overwriting each other.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        File file = new File (myDir, System.currentTimeMillis() + ".png");
        try {
          FileOutputStream out = new FileOutputStream(file);
          // PNG is lossless, so the quality value of 100 has no effect on the output.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          out.flush();
          out.close();
        } catch (IOException e) {
          Toast toast = Toast.makeText(getApplicationContext(),
                  "Image not saved in external storage.",
                  Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.TOP, 0, 0);
          toast.show();
          // Returning here keeps the success toast below from also appearing after a failed save.
          return;
        }
        Toast toast = Toast.makeText(getApplicationContext(),
                "Image saved in external storage.",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
      }
    });

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // Both the system back key and the on-screen arrow end here, so the activity is finished
    // either way.
    super.onBackPressed();
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
