/*
 * Tests PostsListActivity, the thread list of one board. It covers loading, paging, pull refresh,
 * opening a thread, the title drop-down for sub-boards and themes, favouriting, writing a thread
 * and error states. board opens a board and waits for either threads or the retry view. Screens
 * started for a result are built from their intents, and answer returns their results to the
 * screen that started them, so nested pickers can be chained. Helpers read rows through the
 * adapter, which gives the view for any position.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.motan.client.activity.*;
import com.motan.client.activity5358.R;

import forumserver.ForumServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Api;
import unnamed.AppPrefs;

public class PostsListTest extends AppTest {

    private static Activity board(String fid) {
        Activity a = Robolectric.buildActivity(PostsListActivity.class, new Intent().putExtra("fid", fid).putExtra("title", "美食天地")).setup().get();
        // Waiting for either outcome lets the same helper open boards that load and boards that
        // fail.
        waitFor(() -> rows(a) > 0 || a.findViewById(R.id.click_to_refresh).isShown());
        return a;
    }

    private static int rows(Activity a) {
        // The list's count includes two rows that are not threads. With 5 threads the count is 7,
        // row 1 is the first thread and row 6 is the footer.
        return ((ListView) a.findViewById(R.id.posts_listview)).getCount() - 2;
    }

    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.posts_listview);
        // getView with no view to reuse builds a fresh view for any position, even one off screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static CharSequence text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText();
    }

    private static String first(Activity a) {
        // Returns the first thread's title, "/", and the header title, so a test can check the
        // first thread and the chosen board in one string.
        return text(row(a, 1), R.id.post_title) + "/" + text(a.getWindow().getDecorView(), R.id.post_list_title);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(Activity a, int i) {
        a.findViewById(R.id.post_list_title).performClick();
        ((ListView) popup()).performItemClick(null, i, i);
    }

    private static Intent started(Activity a, Class<?> screen, int requestCode) {
        var next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private static Activity opened(Activity from, Class<? extends Activity> screen) {
        // Sub-board and theme pickers are both started for a result with request code 204.
        return Robolectric.buildActivity(screen, started(from, screen, 204)).setup().get();
    }

    private static void answer(Activity from, Activity to) {
        // Sends the result of the from screen to the to screen, using from's own intent as the
        // request it answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void newThread(Activity a, String s) {
        AppPrefs.saveLogin(a, "token-tester", "1", "tester", "", "", "", "");
        // Logs tester in and posts a thread on board 1 through the API; code 0 is asserted as
        // success.
        assertEquals(0, Api.post(a, "api/post/new", Map.of("fid", "1", "subject", s, "message", s)).code);
    }

    @Test
    public void loadPullRefreshAndPages() {
        Activity a = board("1");
        View footer = row(a, 6);
        // The first footer click loads page two, so 5 threads become 7. A second click has nothing
        // more to load and shows the all-loaded text.
        footer.performClick();
        waitFor(() -> rows(a) == 7);
        footer.performClick();
        assertEquals("已全部加载", ((TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(1)).getText());
        newThread(a, "新帖子");
        // y runs 0, 200, …, 1000: DOWN at 0, MOVE for 200 to 800, and UP at 1000. That pull
        // refreshes the list, so the new thread comes first.
        for (int y = 0; y <= 1000; y += 200) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.findViewById(R.id.posts_listview).onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        }
        waitFor(() -> first(a).startsWith("新帖子"));
        footer.performClick();
        // After the refresh, loading page two again gives 8 threads: the 7 from before plus the
        // new one.
        waitFor(() -> rows(a) == 8);
    }

    @Test
    public void tapOpensThread() {
        Activity a = board("1");
        ((ListView) a.findViewById(R.id.posts_listview)).performItemClick(row(a, 2), 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(text(row(a, 2), R.id.post_title), next.getStringArrayListExtra("titleNameList").get(1));
        // List position 2 becomes index 1 in the thread screen's title list and position extra,
        // because position 0 is not a thread.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("美食天地", next.getStringExtra("plateName"));
    }

    @Test
    public void titleDropDown() {
        Activity a = board("1");
        row(a, 6).performClick();
        waitFor(() -> rows(a) == 7);
        // Item 1 opens the sub-board picker. Choosing its first entry narrows the list to one
        // thread, with the header ending in 家常菜.
        pick(a, 1);
        Activity s = opened(a, PlateSubActivity.class);
        ((ListView) s.findViewById(R.id.plate_sub_list)).performItemClick(null, 0, 0);
        answer(s, a);
        waitFor(() -> rows(a) == 1 && first(a).endsWith("家常菜"));
        // While in that sub-board, items 2 and 1 each show a toast instead of opening a picker.
        pick(a, 2);
        assertEquals("暂无主题分类", ShadowToast.getTextOfLatestToast());
        pick(a, 1);
        assertEquals("暂无子版块", ShadowToast.getTextOfLatestToast());
        // Even with the server stopped, item 0 must bring back the five threads under 美食天地.
        server.stop();
        pick(a, 0);
        waitFor(() -> rows(a) == 5 && first(a).endsWith("美食天地"));
        server = ForumServer.start();

        pick(a, 1);
        s = opened(a, PlateSubActivity.class);
        s.findViewById(R.id.title_image).performClick();
        // From the sub-board picker's title menu a theme picker opens. Its result goes back
        // through the sub-board picker, and the list shows 3 threads under 菜谱.
        popup().findViewById(R.id.plate_sub_theme_list).performClick();
        Activity t = opened(s, PlateThemeActivity.class);
        ((ViewGroup) t.findViewById(R.id.autobr_linearlayout)).getChildAt(0).performClick();
        answer(t, s);
        answer(s, a);
        waitFor(() -> rows(a) == 3 && first(a).endsWith("菜谱"));

        pick(a, 2);
        t = opened(a, PlateThemeActivity.class);
        ((ViewGroup) t.findViewById(R.id.autobr_linearlayout)).getChildAt(1).performClick();
        answer(t, a);
        waitFor(() -> first(a).endsWith("探店"));

        pick(a, 1);
        s = opened(a, PlateSubActivity.class);
        s.findViewById(R.id.title_image).performClick();
        // Choosing the forum entry from the sub-board menu returns to the whole board.
        popup().findViewById(R.id.plate_sub_forum_list).performClick();
        answer(s, a);
        waitFor(() -> rows(a) == 5 && first(a).endsWith("美食天地"));
    }

    @Test
    public void favourite() {
        Activity a = board("1");
        a.findViewById(R.id.post_list_save).performClick();
        // Favouriting without a login starts LoginActivity with request code 201.
        started(a, LoginActivity.class, 201);
        AppPrefs.saveLogin(a, "token-tester", "1", "tester", "", "", "", "");
        board("2").findViewById(R.id.post_list_save).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen for board 2 must show the selected icon, and tapping it unfavourites the
        // board. The total toast count is asserted to be 5.
        ImageView fav = board("2").findViewById(R.id.post_list_save);
        waitFor(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.bar_ic_collect_sel);
        fav.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 5 && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.bar_ic_collect, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void write() {
        Activity a = board("1");
        a.findViewById(R.id.post_list_write_post).performClick();
        started(a, LoginActivity.class, 201);
        newThread(a, "刚发的帖子");
        a.findViewById(R.id.post_list_write_post).performClick();
        // A logged-in write starts PostMsgActivity with request code 213 and the board's fid. A
        // RESULT_OK answer reloads the list, so the newly posted thread comes first.
        Intent write = started(a, PostMsgActivity.class, 213);
        assertEquals("1", write.getStringExtra("fid"));
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        waitFor(() -> first(a).startsWith("刚发的帖子"));
    }

    @Test
    public void errorStates() {
        server.stop();
        Activity a = board("1");
        server = ForumServer.start();
        // Once the server is back, the retry view reloads the five threads.
        a.findViewById(R.id.click_to_refresh).performClick();
        waitFor(() -> rows(a) == 5);
        Activity b = board("99");
        // Board 99 shows a no-such-board message, and tapping retry finishes the screen.
        assertEquals("版块不存在", text(b.getWindow().getDecorView(), R.id.click_to_refresh_text));
        b.findViewById(R.id.click_to_refresh).performClick();
        assertTrue(b.isFinishing());
        Activity c = board("6");
        // On board 6, retry asks for login with request code 201.
        c.findViewById(R.id.click_to_refresh).performClick();
        started(c, LoginActivity.class, 201);
    }
}
