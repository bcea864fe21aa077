/*
 * Drives the app's three start screens under Robolectric: the cover screen with the server
 * stopped, the guide pager and the main screen. Each test builds its activity through setup(),
 * acts on its views, and checks which activity it started next or that it is finishing.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.CoverActivity;
import com.motan.client.activity.GuideActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity5358.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts: the cover, the guide and the main screen. */
public class StartTest extends AppTest {

    /**
     * Reads the next intent the shadow recorded as started by this activity and gives its
     * component's class name. If nothing was started, Robolectric returns null and this throws a
     * NullPointerException.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void serverDownCoverKeepsPlaceholderAndLeftFlingOpensMain() {
        // With the server stopped the cover image cannot load, so the ImageView is expected to
        // keep no drawable.
        server.stop();
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals(null, ((ImageView) cover.findViewById(R.id.cover_img)).getDrawable());
        View layout = cover.findViewById(R.id.cover_layout);
        // A swipe at fixed y 300 from x 400 through 330 to x 250 over 20 ms: 150 pixels to the
        // left, the left fling the test name means.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 330, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 300, 0));
        assertEquals(MainActivity.class.getName(), startedClass(cover));
        assertTrue(cover.isFinishing());
    }

    @Test
    public void guideLastPageHintsAndTapOpensMain() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
        // Page index 2 is the last of the 3 pages, and selecting it is what raises the hint toast
        // checked next.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(guide.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
        guide.findViewById(R.id.guide_view_3).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(guide));
    }

    @Test
    public void guideBackButtonGoesBack() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_left).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainOpensWithFourPages() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The page count is known right after setup, but page content arrives later, so the test
        // polls until the window's text includes the board name.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("美食天地"));
    }
}
