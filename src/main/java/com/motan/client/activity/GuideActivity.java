/*
 * Builds a GuideFragment bound to this activity and shows the guide in onCreate; in onDestroy the
 * fragment's events are unregistered before the activity is torn down.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.GuideFragment;

/**
 * Screen hosting the three-page introduction.
 */
public class GuideActivity extends Activity {

    private GuideFragment guideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideFragment = new GuideFragment(this);
        guideFragment.showGuide();
    }

    @Override
    protected void onDestroy() {
        guideFragment.unregisterEvents();
        super.onDestroy();
    }
}
