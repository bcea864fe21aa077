/*
 * Robolectric tests for MainActivity's first page against the per-test ForumServer: the ad
 * gallery, the category drop-down, paging at the list end, pull-down refresh, taps on posts and
 * retry after failure. launch builds the activity and keeps its post list; row, pick, scrollTo and
 * more wrap waiting, category choice and scrolling. Row indexes are offset: two adapter rows
 * precede the first post and there are three extra rows in all, so n posts give a count of n + 3.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.view.RecommendGallery;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import forumserver.ForumServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Api;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.CacheManager;
import unnamed.ForumPagedAdapter;

/** The home page (FocusFragment, first page of MainActivity): ads, posts by category, refresh, more. */
public class FocusTest extends AppTest {

    private Activity main;
    private ListView list;

    private void launch() {
        // Instrumentation is put in touch mode before the activity is built, so its views start in
        // touch mode.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.right_list);
    }

    /** The subject of the n-th post row (0 = first post). */
    private String row(int n) {
        // For n = 1 this waits for more than 4 rows, then reads the title at adapter position 3.
        waitFor(() -> list.getCount() > n + 3);
        return ((TextView) list.getAdapter().getView(n + 2, null, list).findViewById(R.id.post_title)).getText().toString();
    }

    private void pick(int category) {
        main.findViewById(R.id.main_focus_type).performClick();
        // The category menu opens as a popup whose content is a ListView; clicking its row at
        // category picks that category.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, category, category);
    }

    @Test
    public void adGalleryShowsServerAdsWithDotsAndRotates() {
        launch();
        TextView title = main.findViewById(R.id.recommend_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("红烧肉的做法，肥而不腻", title.getText().toString());
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.title_point)).getChildCount());
        // Five seconds of looper time lets the gallery's timer move on to the next ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> title.getText().toString().equals("旅游摄影版块"));
    }

    @Test
    public void retryThatBringsNoAdsKeepsTheGalleryRotating() {
        // An empty threads list makes the post load come back empty and show retry while ads still
        // load.
        JsonObject store = ReflectionHelpers.getField(server, "store");
        store.add("threads", new JsonArray());
        launch();
        TextView title = main.findViewById(R.id.recommend_title), retry = main.findViewById(R.id.click_to_refresh);
        waitFor(() -> title.getText().length() > 0 && retry.isShown());
        // Retry now brings no ads: the title hides, yet after five seconds its text must have
        // moved to the next of the old ads.
        store.add("ads", new JsonArray());
        retry.performClick();
        waitFor(() -> !title.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("旅游摄影版块", title.getText().toString());
    }

    @Test
    public void adTapsOpenThreadBoardOrWebAndAreReported() {
        launch();
        RecommendGallery gallery = main.findViewById(R.id.recommend_gallery);
        waitFor(() -> gallery.getAdapter() != null);
        int at = gallery.getSelectedItemPosition();
        gallery.performItemClick(null, at, at);
        Intent thread = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1001", thread.getStringArrayListExtra("tids").get(0));
        gallery.performItemClick(null, at + 1, at + 1);
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), board.getComponent().getClassName());
        Activity posts = Robolectric.buildActivity(PostsListActivity.class, board).setup().get();
        waitFor(() -> texts(posts.getWindow().getDecorView()).contains("国庆自驾游记"));
        gallery.performItemClick(null, at + 2, at + 2);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(AppConfig.getBaseUrl() + "read/r1", web.getDataString());
        // Each ad tap is reported; three "clicks":1 entries in the position-2 ads list mean all
        // three taps reached the server.
        waitFor(() -> Api.get(main, "api/ads", Map.of("position", "2")).data.toString().split("\"clicks\":1}").length == 4);
    }

    @Test
    public void dropDownSwitchesCategoryAndReloads() {
        launch();
        assertEquals("论坛新版客户端上线公告", row(0));
        // Loading a second page first means the category switch must also drop the paged rows;
        // category 4 then shows a ForumPagedAdapter with 5 posts.
        more(10);
        pick(4);
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ForumPagedAdapter);
        assertEquals("异地恋三年终于在一起了", row(1));
        assertEquals(5 + 3, list.getCount());
        pick(2);
        // Switching back to category 2 must reload and show its own first post.
        waitFor(() -> row(0).equals("红烧肉的做法，肥而不腻"));
    }

    private void scrollTo(int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the end and waits for rows rows (none: no load). */
    private void more(int rows) {
        row(0);
        // setSelection does not itself report a scroll-state change, so the IDLE call below is
        // made by hand on the list, which is its own scroll listener.
        scrollTo(list.getCount() - 1);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // rows 0 skips the count wait, for the case where no further page should load.
        waitFor(() -> rows == 0 || list.getCount() == rows + 3);
    }

    @Test
    public void scrollingToTheEndLoadsNextPagesThenSaysLoadOver() {
        launch();
        // Each page adds 5 posts, so 10 then 15; the third attempt loads nothing and the load_over
        // text must show.
        more(10);
        more(15);
        more(0);
        scrollTo(list.getCount() - 1);
        assertTrue(texts(list).contains(main.getString(R.string.load_over)));
    }

    @Test
    public void pullDownAfterMoreReloadsTheFirstPageFromServer() {
        launch();
        more(10);
        AppPrefs.saveLogin(main, "token-tester", "1", "tester", "", "", "", "");
        // The new post is created after the first page was loaded, so seeing it as row 0 proves
        // the pull-down fetched from the server; the count of 5 + 3 shows the extra page was
        // dropped.
        assertEquals(0, Api.post(main, "api/post/new", Map.of("fid", "1", "subject", "新帖", "message", "内容")).code);
        scrollTo(0);
        // Down at y 0, move to y 900, lift at 900: a long downward drag from the top of the list.
        for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1], 0));
        }
        waitFor(() -> row(0).equals("新帖"));
        assertEquals(5 + 3, list.getCount());
    }

    @Test
    public void tapOnPostMarksItReadAndOpensThread() {
        launch();
        String subject = row(1);
        // With the list at the top, child 3 is adapter position 3, which is post 1.
        TextView title = list.getChildAt(3).findViewById(R.id.post_title);
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The title must take the post_title_click colour right after the tap, before any reload.
        assertEquals(main.getResources().getColor(R.color.post_title_click), title.getCurrentTextColor());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(subject, intent.getStringArrayListExtra("titleNameList").get(1));
        assertEquals("1041", intent.getStringArrayListExtra("tids").get(1));
        // The tap must record the thread in the cache under the cache prefix plus its tid, with
        // type "read".
        assertEquals("read", ((CacheBean) CacheManager.getCachedData(main, AppConfig.getCachePrefix() + "1041")).getType());
    }

    @Test
    public void serverDownShowsClickToRefreshAndRetryLoads() {
        // With the server down, retry shows and the ad title and dots stay hidden; after a restart
        // and retry, posts load, retry hides and the title appears.
        server.stop();
        launch();
        TextView retry = main.findViewById(R.id.click_to_refresh);
        waitFor(retry::isShown);
        assertFalse(main.findViewById(R.id.recommend_title).isShown());
        assertFalse(main.findViewById(R.id.title_point).isShown());
        server = ForumServer.start();
        retry.performClick();
        assertEquals("论坛新版客户端上线公告", row(0));
        assertFalse(retry.isShown());
        waitFor(main.findViewById(R.id.recommend_title)::isShown);
    }
}
