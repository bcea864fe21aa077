package unnamed;

import android.graphics.Bitmap;

/**
 * Shows the downloaded avatar in the person center (setUserIcon rounds it with BitmapUtils).
 */
class ImageLoadCallback implements ImageLoader.ImageCallback {

    private final PersonCenterView personCenter;

    ImageLoadCallback(PersonCenterView personCenter) {
        this.personCenter = personCenter;
    }

    @Override
    public void onImageLoaded(String key, Bitmap bitmap) {
        personCenter.setUserIcon(bitmap);
    }
}
