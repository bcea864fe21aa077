/*
 * Checks the launch screen: CoverActivity first shows its cover layout and title, then loads a
 * picture into the cover image. The visible texts are printed so a run can be read by hand.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.CoverActivity;
import com.motan.client.activity5358.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher shows its cover, then the served picture; run alone it prints what the screen shows. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsCoverThenServedPicture() {
        long start = SystemClock.uptimeMillis();
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertTrue(cover.findViewById(R.id.cover_layout).isShown());
        View screen = cover.getWindow().getDecorView();
        System.out.println("Screen shows:\n" + texts(screen));
        assertTrue(texts(screen).contains("摩坛"));
        ImageView picture = cover.findViewById(R.id.cover_img);
        // Each poll idles the main looper by 100 ms, which advances the Robolectric clock. The
        // elapsed check below therefore measures that simulated time, and it passes only if the
        // picture arrived at least 3000 ms after the start.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(0xffcccccc, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
