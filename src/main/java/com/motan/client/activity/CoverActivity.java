package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.CoverPage;

/**
 * Launcher screen hosting the cover page.
 */
public class CoverActivity extends Activity {

    private CoverPage coverPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverPage = new CoverPage();
        coverPage.bindContext(this);
        coverPage.loadCover();
    }

    @Override
    protected void onDestroy() {
        coverPage.releaseCover();
        super.onDestroy();
    }
}
