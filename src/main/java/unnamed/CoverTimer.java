package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Decides when the cover picture appears in its view. */
public interface CoverTimer {

    void show(Bitmap bitmap, ImageView imageView);
}
