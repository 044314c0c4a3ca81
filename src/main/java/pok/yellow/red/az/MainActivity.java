/*
 * Front screen with four picture views, each of which opens SetPhoto for its own picture when
 * tapped. onCreate wires the listeners only after setContentView, because findViewById needs the
 * inflated layout.
 */
package pok.yellow.red.az;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

  /**
   * The order fixes each view's id: img1 gives 1 and img4 gives 4. SetPhotoTest keeps the same
   * order in PICTURES.
   */
  private int[] pictures = new int[]{
          R.id.img1,
          R.id.img2,
          R.id.img3,
          R.id.img4
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // A tap on picture n opens SetPhoto with the 1-based "id" n.
    for (int i = 0; i < pictures.length; i++) {
      // This final copy gives each listener its own value; the loop counter itself cannot be
      // captured.
      final int id = i + 1;
      findViewById(pictures[i]).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(MainActivity.this, SetPhoto.class);
          intent.putExtra("id", id);
          startActivity(intent);
        }
      });
    }
  }

}
