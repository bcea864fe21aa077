/*
 * Robolectric tests for the community tab's life and resource lists and the life-detail screen,
 * run against the ForumServer that AppTest starts for each test. tab builds MainActivity and opens
 * a sub-tab, find locates a shown TextView by its exact text, and tapRow waits for that text, taps
 * the ListView row holding it and returns the intent the tap started. detail builds
 * DealsDetailActivity for a plaza id and waits for its load to end. Some tests stop and restart
 * the server to drive the failure and retry paths.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.DealsDetailActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5358.R;

import forumserver.ForumServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.CacheManager;

public class CommunityLifeTest extends AppTest {

    /**
     * Set by tab and read by tapRow, so tab must run before tapRow in a test.
     */
    private Activity main;

    /**
     * Each call builds a fresh MainActivity, opens the community tab, then clicks the given
     * sub-tab and returns the decor view to search.
     */
    private View tab(int tabId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_community).performClick();
        main.findViewById(tabId).performClick();
        return main.getWindow().getDecorView();
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals text; a view hidden
     * itself or through an ancestor is skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the text, then taps the list row that shows it; returns the intent the tap started. */
    private Intent tapRow(View screen, String text) {
        waitFor(() -> find(screen, text) != null);
        View row = find(screen, text);
        // Climbs from the matched TextView to the list's direct child, since getPositionForView
        // and performItemClick work on that row view.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Drains intents started earlier so that the one returned after the click belongs to this
        // tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        list.performItemClick(row, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private Activity detail(String id) {
        Intent intent = new Intent().putExtra("plazaId", id);
        Activity detail = Robolectric.buildActivity(DealsDetailActivity.class, intent).setup().get();
        // load_layout goes GONE once a load ends, with data or after a failure, so callers check
        // for themselves which one happened.
        waitFor(() -> detail.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void lifeListTapShowsDetailAndCachesIt() {
        // The life row's tap must target DealsDetailActivity and carry the plazaId that detail
        // then loads.
        Intent intent = tapRow(tab(R.id.life), "川味小馆午市八折");
        assertEquals(DealsDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = detail(intent.getStringExtra("plazaId"));
        String shown = texts(detail.getWindow().getDecorView());
        for (String s : new String[] { "川味小馆午市八折", "2024-05-20 至 2024-06-30", "人民路88号", "川味小馆",
                "0571-88886666", "13800001111", "13900002222" }) {
            assertTrue(s, shown.contains(s));
        }
        // The subtitle is expected in the view with the nc_deadline id and drawn in red.
        TextView deputy = detail.findViewById(R.id.deals_content_nc_deadline);
        assertEquals("工作日午市全场八折", deputy.getText().toString());
        assertEquals(Color.RED, deputy.getCurrentTextColor());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.deals_content_webView))
                .getLastLoadDataWithBaseURL().data.contains("凭论坛截图到店"));
        // A successful load must leave a cached entry under the key "api/plaza/content1".
        assertNotNull(CacheManager.getCachedData(detail, "api/plaza/content1"));

        // Item 4 is expected to hide these five views while still showing its one phone number.
        Activity sparse = detail("4");
        String sparseShown = texts(sparse.getWindow().getDecorView());
        assertTrue(sparseShown.contains("0571-85550000"));
        for (int id : new int[] { R.id.deals_content_nc_deadline, R.id.deals_content_webview_layout,
                R.id.deals_content_deadline, R.id.deals_content_author, R.id.deals_content_phone_content_2 }) {
            assertEquals(View.GONE, sparse.findViewById(id).getVisibility());
        }
    }

    @Test
    public void detailActionsAndRefreshAfterFailure() {
        // With the server down the share button only toasts the get-data-first message; after a
        // restart, the refresh tap must bring up the content layout.
        server.stop();
        Activity detail = detail("1");
        detail.findViewById(R.id.send).performClick();
        assertEquals(detail.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
        server = ForumServer.start();
        detail.findViewById(R.id.click_to_refresh).performClick();
        waitFor(() -> detail.findViewById(R.id.deals_content_linearLayout).isShown());

        // Each action is checked through the next started intent: the second phone opens a tel:
        // VIEW, the address a geo: URI, and share goes to WXEntryActivity with the title and page
        // URL.
        detail.findViewById(R.id.deals_content_phone_content_2).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:13800001111", dial.getAction() + " " + dial.getDataString());
        detail.findViewById(R.id.deals_content_address).performClick();
        assertEquals("geo:30.274085,120.155070", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.send).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("川味小馆午市八折", share.getStringExtra("shareTitle"));
        assertEquals("http://127.0.0.1:8089/Mobile/Wap/index/life/1/1.html", share.getStringExtra("shareUrl"));

        // For item 4 the address tap is expected to toast a location error and finish the
        // activity.
        Activity noPlace = detail("4");
        noPlace.findViewById(R.id.deals_content_address).performClick();
        assertEquals(noPlace.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
        assertTrue(noPlace.isFinishing());
    }

    @Test
    public void resourceTapOpensItsLink() {
        Intent intent = tapRow(tab(R.id.resource), "论坛新手帮助");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8089/read/r2", intent.getDataString());
    }

    @Test
    public void serverDownListsShowRetryAndRetryLoads() {
        // Both lists fail while the server is down; the text splitting into three parts on the
        // retry string means two retry views are shown.
        server.stop();
        tab(R.id.life);
        main.findViewById(R.id.resource).performClick();
        View pages = main.findViewById(R.id.fling_view);
        String retry = main.getString(R.string.load_error_tv);
        waitFor(() -> texts(pages).split(retry, -1).length == 3);
        server = ForumServer.start();
        // The loop relies on a clicked retry view no longer being shown, so find reaches the next
        // one and returns null once both have been clicked.
        for (View v = find(pages, retry); v != null; v = find(pages, retry)) {
            v.performClick();
        }
        waitFor(() -> find(pages, "清洁到家开业酬宾") != null && find(pages, "二手物品交换规则") != null);
    }
}
