package unnamed;

import android.graphics.Bitmap;

/** Holds the one cover picture between its download and the cover screen. */
public class CoverCache {

    private static final CoverCache instance = new CoverCache();

    private Bitmap bitmap;

    public static CoverCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
