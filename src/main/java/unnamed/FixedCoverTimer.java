package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows the cover picture after a fixed delay; with no picture the layout's placeholder stays. */
public class FixedCoverTimer implements CoverTimer {

    private final int millis;

    public FixedCoverTimer(int millis) {
        this.millis = millis;
    }

    @Override
    public void show(final Bitmap bitmap, final ImageView imageView) {
        if (bitmap == null) {
            return;
        }
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        }, millis);
    }
}
