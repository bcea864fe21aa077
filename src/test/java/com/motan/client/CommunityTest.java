/*
 * Robolectric tests for the community tab's plaza (read) page and the screens it opens, against
 * the per-test ForumServer. main builds MainActivity, opens the community tab and waits until the
 * plaza list view exists; since loads finish on other threads, tests then wait on row counts or
 * shown text before asserting. Some tests edit the server's "store" JSON through reflection, or
 * stop and restart the server, to reach missing-section and failure cases.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity5358.R;
import com.motan.client.view.AutoScrollGallery;

import com.google.gson.JsonObject;

import forumserver.ForumServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPrefs;
import unnamed.PlazaFragment;

public class CommunityTest extends AppTest {

    /**
     * Waits only for the list view to exist, not for its rows; each call builds a new activity,
     * which is how a restart is simulated.
     */
    private Activity main() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_community).performClick();
        waitFor(() -> main.findViewById(R.id.weixin_reads_res_listview) != null);
        return main;
    }

    @Test
    public void tabsShowTitlesAndSwitchPages() {
        // Tapping a tab must move the ViewPager to that index, colour its title with
        // theme_title_select and start the cursor animation; each page's data then loads once it
        // is shown.
        Activity main = main();
        TextView read = main.findViewById(R.id.read), life = main.findViewById(R.id.life);
        TextView res = main.findViewById(R.id.resource);
        assertEquals("阅读 生活 资源", read.getText() + " " + life.getText() + " " + res.getText());
        ViewPager pager = main.findViewById(R.id.fling_view);
        int selected = main.getResources().getColor(R.color.theme_title_select);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, read.getCurrentTextColor());
        life.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, life.getCurrentTextColor());
        assertTrue(main.findViewById(R.id.community_cursor).getAnimation() != null);
        waitFor(() -> texts(pager).contains("川味小馆"));
        res.performClick();
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> texts(pager).contains("本地生活指南"));
    }

    @Test
    public void plazaShowsSectionsInOrderAndReadRowsAfterRestart() {
        // A count above 2 means the header plus at least two article rows. Row 1 is tapped before
        // the restart so the new activity can show it grey, proving the read mark came back from
        // the cache.
        ListView before = main().findViewById(R.id.weixin_reads_res_listview);
        waitFor(() -> before.getCount() > 2);
        before.performItemClick(null, 1, 1);
        Activity main = main();
        ListView list = main.findViewById(R.id.weixin_reads_res_listview);
        waitFor(() -> list.getCount() > 2);
        // Adapter position 0 is a header view holding the sections in order: pictures at child 0,
        // jokes at child 2, horoscopes inside child 4.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals(R.id.plaza_joy_pic_layout, header.getChildAt(0).getId());
        assertEquals(R.id.plaza_joy_text_layout, header.getChildAt(2).getId());
        assertTrue(header.getChildAt(4).findViewById(R.id.horoscope_pisces) != null);
        AutoScrollGallery gallery = main.findViewById(R.id.joy_pic_imageView);
        RadioGroup dots = main.findViewById(R.id.ad_title_point);
        // Two dots for two picture ads; selecting gallery item 1 must check the second dot and
        // show that ad's prompt.
        assertEquals(2, dots.getChildCount());
        gallery.setSelection(1);
        waitFor(() -> ((RadioButton) dots.getChildAt(1)).isChecked());
        assertEquals("周末去哪儿玩", ((TextView) main.findViewById(R.id.joy_pic_prompt)).getText().toString());
        // A tap on picture 1 is expected to open SquareImgListActivity with meng_id "2" and
        // optionId 1.
        gallery.performItemClick(null, 1, 1);
        Intent square = shadowOf(main).getNextStartedActivity();
        assertEquals(SquareImgListActivity.class.getName(), square.getComponent().getClassName());
        assertEquals("2", square.getStringExtra("meng_id"));
        assertEquals(1, square.getIntExtra("optionId", -1));
        main.findViewById(R.id.plaza_joy_text_layout).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("jokeId"));
        main.findViewById(R.id.horoscope_pisces).performClick();
        // The pisces button is expected to pass startId 11 to the star fortune screen.
        assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra("startId", -1));
        // Row 1 was read before the restart and row 2 was not, hence grey versus black.
        assertEquals(Color.GRAY, ((TextView) list.getAdapter().getView(1, null, list)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(2, null, list)).getCurrentTextColor());
    }

    @Test
    public void plazaSectionWithoutItsListKeepsTheOthers() {
        // Dropping the second entry of the server's square array leaves one section without its
        // list; the page must still load and keep the horoscope header.
        ReflectionHelpers.<JsonObject>getField(server, "store").getAsJsonArray("square").remove(1);
        Activity main = main();
        ListView list = main.findViewById(R.id.weixin_reads_res_listview);
        waitFor(() -> list.getCount() > 2);
        PlazaFragment plaza = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "communityPage"), "readController");
        // parseData is called directly with only dy and xzys marks and must still succeed.
        assertTrue(plaza.parseData("[{\"mark\":\"dy\"},{\"mark\":\"xzys\"}]"));
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.horoscope_pisces) != null);
    }

    @Test
    public void plazaServerDownShowsRetry() {
        // With the server down the load text switches to the retry message; tapping the load view
        // after a restart must fill the list and hide that view.
        server.stop();
        Activity main = main();
        TextView text = main.findViewById(R.id.plaza_load_data_textView);
        waitFor(() -> text.getText().toString().equals(main.getString(R.string.load_error_tv)));
        server = ForumServer.start();
        main.findViewById(R.id.plaza_load_data_view).performClick();
        ListView list = main.findViewById(R.id.weixin_reads_res_listview);
        waitFor(() -> list.getCount() > 2);
        assertEquals(View.GONE, main.findViewById(R.id.plaza_load_data_view).getVisibility());
    }

    @Test
    public void jokesPageToTheEndRetryAndBack() {
        // The first jokes load fails; the retry tap after restart must bring 5 rows.
        server.stop();
        Activity jokes = Robolectric.buildActivity(JokeActivity.class,
                new Intent().putExtra("jokeId", "1")).setup().get();
        TextView loadText = jokes.findViewById(R.id.load_tv);
        waitFor(() -> loadText.getText().toString().equals(jokes.getString(R.string.load_error_tv)));
        server = ForumServer.start();
        jokes.findViewById(R.id.load_layout).performClick();
        ListView list = jokes.findViewById(R.id.joke_list);
        waitFor(() -> list.getCount() == 5);
        assertTrue(texts(list).contains("体检"));
        // Selecting the last row loads the next page each time: 10 rows after the second page,
        // then 11, as the third page holds one joke.
        for (int count : new int[] { 10, 11 }) {
            list.setSelection(list.getCount() - 1);
            waitFor(() -> list.getCount() == count);
        }
        jokes.findViewById(R.id.btn_left).performClick();
        assertTrue(jokes.isFinishing());
    }

    @Test
    public void starFortuneAndSquarePictures() {
        Activity star = Robolectric.buildActivity(StarFortuneActivity.class,
                new Intent().putExtra("startId", 11)).setup().get();
        waitFor(() -> texts(star.getWindow().getDecorView()).contains("听听音乐"));
        Activity square = Robolectric.buildActivity(SquareImgListActivity.class, new Intent()
                .putExtra("jiong_id", "1").putExtra("meng_id", "2").putExtra("optionId", 1)).setup().get();
        ListView list = square.findViewById(R.id.square_img_list);
        // Waits for two rows and for the second row's top compound drawable, index 1 of left, top,
        // right, bottom, which is set once its picture arrives.
        waitFor(() -> list.getChildCount() == 2 && ((TextView) list.getChildAt(1)).getCompoundDrawables()[1] != null);
        assertEquals("刚满月的柯基", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void openingCommunityKeepsLogin() {
        // A saved login must still hold the same token after the community tab opens.
        AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "token-tester", "1", "tester", "", "", "", "");
        Activity main = main();
        assertEquals("token-tester", AppPrefs.getToken(main));
    }
}
