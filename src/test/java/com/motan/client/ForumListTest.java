/*
 * Drives the forum page of MainActivity under Robolectric against the forum server. It checks the
 * grouped board list, switching between all boards and favourites, pull-to-refresh, the search
 * bar, voice input and the retry view shown when loading fails. Each test first calls open, which
 * keeps the activity and its expandable list in fields; the helpers view, chooseType, started and
 * pull act on those fields. Screens started for a result are answered with receiveResult, so login
 * and search round trips run without driving the other activity's own flow.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;

import forumserver.ForumServer;

import java.util.ArrayList;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import unnamed.Api;
import unnamed.AppPrefs;

/** The forums page, MainActivity's second page. */
public class ForumListTest extends AppTest {

    /**
     * Expected texts() of the fully loaded list, in screen order: three groups, each followed by
     * its boards. The favourites test compares against subsets of this string.
     */
    private static final String ALL_BOARDS = "生活\n0\n美食天地\n0\n房产家居\n休闲\n0\n旅游摄影\n0\n情感天空\n站务\n0\n站务公告\n0\n会员专区\n";

    private Activity main;
    private ExpandableListView list;

    /**
     * Pass false when the load is meant to fail, because waiting for rows would then never
     * succeed.
     */
    private void open(boolean wait) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_forum).performClick();
        list = main.findViewById(R.id.home_expandableListView);
        if (wait) {
            waitFor(() -> list.isShown() && list.getChildCount() > 0);
        }
    }

    /**
     * The search bar and refresh header are not inside the list, so the lookup climbs three
     * parents to the page root before searching by id.
     */
    private View view(int id) {
        return ((View) list.getParent().getParent().getParent()).findViewById(id);
    }

    /**
     * Checks both the target class and the request code of the next activity started for a result,
     * and returns its intent so the caller can answer it.
     */
    private Intent started(Class<?> cls, int requestCode) {
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /**
     * The type label opens a popup whose content is a ListView. In these tests row 0 selects all
     * boards and row 1 selects favourites.
     */
    private void chooseType(int position) {
        view(R.id.main_forum_bar_type_text).performClick();
        ((ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
    }

    @Test
    public void boardsLoadGroupedAndOpenOnTap() {
        open(true);
        assertEquals(ALL_BOARDS, texts(list));
        // Group 0, child 1 maps to flat position 2 (group row at 0, first board at 1), which is
        // 房产家居; its fid is asserted to be 2.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        View row = list.getChildAt(pos);
        list.performItemClick(row, pos, 0);
        assertEquals(0xFFBBDEFB, ((ColorDrawable) row.getBackground()).getColor());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("fid"));
        assertEquals("房产家居", next.getStringExtra("title"));
    }

    @Test
    public void favouritesNeedLoginThenLoadOrToastNone() {
        open(true);
        chooseType(1);
        // With no login, choosing favourites starts LoginActivity with request code 203 instead of
        // loading the list.
        Intent login = started(LoginActivity.class, 203);
        // Logs bob in through the API. When the OK result arrives, the reload runs for a user with
        // no favourites, so the empty-favourites toast appears.
        String bob = Api.get(main, "api/login?username=bob&password=bob456", null).data.getAsJsonObject().get("token").getAsString();
        AppPrefs.saveLogin(main, bob, "3", "bob", "", "", "", "");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> "没有收藏记录".equals(ShadowToast.getTextOfLatestToast()));
        // Changes the saved login to tester, then switches to all boards and back to favourites to
        // force a reload under the new user.
        AppPrefs.saveLogin(main, "token-tester", "1", "tester", "", "", "", "");
        chooseType(0);
        waitFor(() -> list.isShown());
        chooseType(1);
        waitFor(() -> list.isShown() && texts(list).equals("生活\n0\n美食天地\n"));
        // Adds board 3 on the server; a pull refresh must then bring its group and board into the
        // favourites list.
        Api.post(main, "api/fav/add", Map.of("id", "3"));
        pull();
        waitFor(() -> texts(list).equals("生活\n0\n美食天地\n休闲\n0\n旅游摄影\n"));
        chooseType(0);
        waitFor(() -> list.isShown() && texts(list).equals(ALL_BOARDS));
    }

    /**
     * Sends a drag at x 10 with MotionEvent actions DOWN (0), MOVE (2), MOVE and UP (1), moving y
     * from 0 through 600 to 900.
     */
    private void pull() {
        for (int[] e : new int[][] { { 0, 0 }, { 2, 600 }, { 2, 900 }, { 1, 900 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void pullPastHeaderRefreshesAndStamps() {
        open(true);
        TextView stamp = (TextView) view(R.id.head_lastUpdatedTextView);
        pull();
        waitFor(() -> stamp.getText().toString().startsWith("最近更新："));
    }

    @Test
    public void searchBarOpensResultsAndCloses() {
        open(true);
        View button = view(R.id.main_forum_bar_search_btn);
        EditText input = (EditText) view(R.id.main_forum_bar_search_input_text);
        // Text and focus are applied only once the input has a width, that is, once it has been
        // laid out.
        button.performClick();
        waitFor(() -> input.getWidth() > 0);
        input.requestFocus();
        input.setText("火锅");
        // ENTER key-up starts SearchActivity with request code 601 and passes the typed text as
        // keywords.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("火锅", started(SearchActivity.class, 601).getStringExtra("keywords"));
        // Back closes the open search input and must not finish MainActivity.
        main.onBackPressed();
        assertFalse(input.isShown() || main.isFinishing());
        button.performClick();
        view(R.id.main_forum_bar_search_back).performClick();
        assertFalse(input.isShown());
        button.performClick();
        input.setText("蛋糕");
        // A second click on the button while the input holds text submits the search instead of
        // toggling the bar.
        button.performClick();
        Intent search = started(SearchActivity.class, 601);
        Activity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView found = results.findViewById(R.id.search_result_list);
        waitFor(() -> found.getChildCount() > 0);
        assertEquals("第一次烤戚风蛋糕就成功了\n", texts(found));
        found.performItemClick(null, 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1012", detail.getStringArrayListExtra("tids").get(0));
        shadowOf(main).receiveResult(search, shadowOf(results).getResultCode(), null);
        assertFalse(input.isShown());
    }

    @Test
    public void voiceWritesHeardTextIntoSearchField() {
        open(true);
        // An empty ResolveInfo registered for the RecognitionService intent makes a recognizer
        // resolvable. The voice button then creates a SpeechRecognizer that the shadow can drive.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        view(R.id.main_forum_bar_search_btn).performClick();
        view(R.id.main_forum_bar_search_voice).performClick();
        Bundle heard = new Bundle();
        ArrayList<String> words = new ArrayList<>();
        words.add("红烧肉");
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, words);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("红烧肉", ((EditText) view(R.id.main_forum_bar_search_input_text)).getText().toString());
    }

    @Test
    public void serverDownShowsClickToRefreshAndReloadsBoards() {
        // The server is stopped before open, so the first load fails and the retry view is awaited
        // instead of rows.
        server.stop();
        open(false);
        TextView retry = (TextView) view(R.id.click_to_refresh);
        waitFor(retry::isShown);
        assertEquals("点击刷新\n加载失败，点击重试\n", texts((View) retry.getParent()));
        // The restarted server is stored back into the inherited server field.
        server = ForumServer.start();
        retry.performClick();
        waitFor(() -> list.isShown() && list.getChildCount() > 0);
        // The login hint starts LoginActivity with request code 316; answering with RESULT_OK must
        // bring the list back.
        view(R.id.login_hint).performClick();
        shadowOf(main).receiveResult(started(LoginActivity.class, 316), Activity.RESULT_OK, null);
        waitFor(() -> list.isShown());
    }
}
