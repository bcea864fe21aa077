package unnamed;

import android.graphics.Bitmap;

/**
 * Redraws the plaza ad gallery when one of its pictures has loaded; getView then finds the
 * picture in ImageLoader's cache.
 */
class AdImageCallback implements ImageLoader.ImageCallback {

    private final PlazaFragment.AdGalleryAdapter adapter;

    AdImageCallback(PlazaFragment.AdGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(String key, Bitmap bitmap) {
        adapter.notifyDataSetChanged();
    }
}
