package com.motan.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.motan.client.activity.CoverActivity;
import com.motan.client.activity5358.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher shows its cover; run alone it prints what the screen shows. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsCover() {
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertTrue(cover.findViewById(R.id.cover_layout).isShown());
        View screen = cover.getWindow().getDecorView();
        System.out.println("Screen shows:\n" + texts(screen));
        assertTrue(texts(screen).contains("摩坛"));
    }
}
