package com.motan.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import unnamed.AppConfig;
import unnamed.CoverCache;
import unnamed.CoverPage;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;

/**
 * Launcher screen hosting the cover page. It downloads the cover picture into CoverCache and has the
 * page show it; until it arrives the layout's placeholder shows.
 */
public class CoverActivity extends Activity {

    private CoverPage coverPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverPage = new CoverPage();
        coverPage.bindContext(this);
        coverPage.loadCover();
        ImageLoader.ImageCallback arrived = (key, bitmap) -> {
            // releaseCover recycles the cached picture, so the loader's own stays whole.
            CoverCache.getInstance().setBitmap(bitmap.copy(bitmap.getConfig(), false));
            coverPage.loadCover();
        };
        Bitmap cached = ImageLoader.getInstance().loadBitmap("cover", AppConfig.getBaseUrl() + AppConfig.getString("coverPath"),
                ImageLoaderConfig.ImageType.TYPE_0, null, 0, 0, false, arrived);
        if (cached != null) {
            arrived.onImageLoaded("cover", cached);
        }
    }

    @Override
    protected void onDestroy() {
        coverPage.releaseCover();
        super.onDestroy();
    }
}
