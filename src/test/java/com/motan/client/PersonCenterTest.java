/*
 * Tests the person page reached from MainActivity: login, the daily sign, the pager tabs, notice
 * marks, settings with logout, and the IM entry. launch can save a login first, and it keeps the
 * activity controller in host so imMarks can pause and resume it. open taps a person-page view,
 * checks which screen starts and with which request code, then builds that screen. It keeps the
 * request in next, so back can later deliver the screen's result to MainActivity.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.motan.client.activity.*;
import com.motan.client.activity5358.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import io.rong.app.RongBaseContext;

import unnamed.AppPrefs;

public class PersonCenterTest extends AppTest {

    private ActivityController<MainActivity> host;
    private Activity main;
    private IntentForResult next;

    /**
     * Every login saved here uses uid 1 and the token "token-" plus the user name. im fills the
     * last three login fields, and a null user starts logged out.
     */
    private void launch(String user, String im) {
        if (user != null) {
            AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "token-" + user, "1", user, "", im, im, im);
        }
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
    }

    /** Whether the home page's and the person page's IM unread marks show after the host resumes. */
    private boolean imMarks() {
        // Pause and resume happen before the read, so the marks reflect the resumed state. The
        // method returns true only if both the home mark and the person-page mark show.
        host.pause().resume();
        return main.findViewById(R.id.main_focus_bar).findViewById(R.id.unread_msg_mark).isShown() && person(R.id.unread_msg_mark).isShown();
    }

    /**
     * Taps the person tab first so the page is shown, then climbs two parents from the settings
     * view to reach the page root.
     */
    private View person(int id) {
        main.findViewById(R.id.main_tab_person).performClick();
        return ((View) main.findViewById(R.id.person_center_setting).getParent().getParent()).findViewById(id);
    }

    /**
     * Joins the shown name and the login button's text, so a signed tester reads "tester" + "已签到".
     */
    private String state() {
        return "" + ((TextView) person(R.id.person_center_user_name)).getText() + ((TextView) person(R.id.person_center_login_btn)).getText();
    }

    private <T extends Activity> T open(int id, Class<T> screen, int requestCode) {
        person(id).performClick();
        next = shadowOf(main).getNextStartedActivityForResult();
        // Class name and request code are compared as one string, so a mismatch in either fails
        // one assertion.
        assertEquals(screen.getName() + requestCode, next.intent.getComponent().getClassName() + next.requestCode);
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    private void back(Activity screen) {
        shadowOf(main).receiveResult(next.intent, shadowOf(screen).getResultCode(), null);
    }

    private int avatarPixel() {
        return ((BitmapDrawable) ((ImageView) person(R.id.person_center_user_icon)).getDrawable()).getBitmap().getPixel(90, 90);
    }

    @Test
    public void loginShowsNameAvatarAndSignState() {
        launch(null, null);
        assertEquals("昵称登录", state());
        LoginActivity login = open(R.id.person_center_login_btn, LoginActivity.class, 101);
        ((TextView) login.findViewById(R.id.login_user_name)).setText("alice");
        ((TextView) login.findViewById(R.id.login_password)).setText("alice123");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        back(login);
        // Right after login the button reads 签到 and the avatar pixel at (90, 90) is 0xff90caf9.
        // That pixel must later become 0xffcccccc.
        assertEquals("alice签到" + 0xff90caf9, state() + avatarPixel());
        waitFor(() -> avatarPixel() == 0xffcccccc);
    }

    @Test
    public void signButtonSignsTodayAndShowsSigned() {
        launch("tester", "");
        // For a logged-in user, the login button starts SignActivity with request code 506.
        SignActivity sign = open(R.id.person_center_login_btn, SignActivity.class, 506);
        sign.findViewById(R.id.sign_button).performClick();
        waitFor(sign::isFinishing);
        back(sign);
        assertEquals("tester已签到", state());
    }

    @Test
    public void tabsListPostsSavesMessagesAndReadThreads() {
        launch("tester", "");
        main.findViewById(R.id.main_tab_community).performClick();
        waitFor(() -> main.findViewById(R.id.weixin_reads_res_listview) != null);
        ListView reads = main.findViewById(R.id.weixin_reads_res_listview);
        waitFor(() -> reads.getCount() > 2);
        // Tapping reads item 1 fills right_list. The title and tid of its third row are recorded
        // so the track tab can be checked for exactly that thread.
        reads.performItemClick(null, 1, 1);
        ListView home = (ListView) main.findViewById(R.id.right_list);
        waitFor(() -> home.getChildCount() > 2);
        String title = "" + ((TextView) home.getChildAt(2).findViewById(R.id.post_title)).getText();
        home.performItemClick(home.getChildAt(2), 2, 0);
        String tid = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("tids").get(0);
        View pages = person(R.id.person_center_content_viewpager);
        waitFor(() -> texts(pages).contains("酸菜鱼在家也能做"));
        // Pages are told apart by content: the first page, the saved page after mySave, page index
        // 2 for messages, then the track page after myTrack.
        person(R.id.person_center_mySave).performClick();
        waitFor(() -> texts(pages).contains("小户型装修心得"));
        ((ViewPager) pages).setCurrentItem(2);
        waitFor(() -> texts(pages).contains("周末一起去城东那家火锅店吗？"));
        person(R.id.person_center_myTrack).performClick();
        waitFor(() -> texts(pages).contains(title));
        ArrayList<View> rows = new ArrayList<View>();
        pages.findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        // The list is the grandparent of the found title view. It must hold one entry, and tapping
        // it must start a screen with the recorded tid.
        ListView track = (ListView) rows.get(0).getParent().getParent();
        assertEquals(1, track.getCount());
        track.performItemClick(null, 0, 0);
        assertEquals(tid, shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void noticeCountsShowTheMarkUntilMessagesOpen() {
        launch("tester", "");
        View mark = main.findViewById(R.id.main_tab_person_mark);
        // Tester's notices show both the tab mark and the messages indicator; opening messages
        // must hide both.
        waitFor(() -> mark.isShown() && person(R.id.person_center_myMessage_right).isShown());
        person(R.id.person_center_myMessage).performClick();
        assertEquals(false, mark.isShown() || person(R.id.person_center_myMessage_right).isShown());
    }

    @Test
    public void settingsLogOutClearsNoticeMarksAndAvatarOpensInfo() {
        launch("tester", "");
        View mark = main.findViewById(R.id.main_tab_person_mark);
        waitFor(mark::isShown);
        person(R.id.person_center_user_icon).performClick();
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(true, texts(info.getWindow().getDecorView()).contains("tester"));
        SetActivity set = open(R.id.person_center_setting, SetActivity.class, 101);
        // set_location stores "yes" under the location key. Logout returns the page to its
        // logged-out state, and after a resume the notice marks must go too.
        set.findViewById(R.id.set_location).performClick();
        set.findViewById(R.id.set_logout).performClick();
        back(set);
        assertEquals("yes昵称登录", AppPrefs.getString(set, "location") + state());
        host.pause().resume();
        waitFor(() -> !mark.isShown() && !person(R.id.person_center_myMessage_right).isShown());
    }

    @Test
    public void mochatOpensImWhoseMessagesMarkUntilReadOrAsksLogin() {
        launch("tester", "ry-token-1");
        person(R.id.btn_mochat).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(IMInfoService.class.getName(), service.getComponent().getClassName());
        // Running the service's start command is what starts the chat activity, whose intent is
        // then used to open the conversation.
        Robolectric.buildService(IMInfoService.class, service).create().startCommand(0, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(false, imMarks());
        // A received IM message shows both marks. Opening the conversation displays the message
        // and clears them.
        RongBaseContext.getInstance().receive("晚上一起吃饭吗？");
        assertEquals(true, imMarks());
        Activity conversation = Robolectric.buildActivity(io.rong.app.activity.MainActivity.class, chat).setup().get();
        assertEquals(true, texts(conversation.getWindow().getDecorView()).contains("晚上一起吃饭吗？"));
        assertEquals(false, imMarks());
        // With the IM token emptied, mochat asks for login with request code 101 and the saved
        // login token is cleared as well. A second tap asks again.
        AppPrefs.putString(main, "im_token", "");
        open(R.id.btn_mochat, LoginActivity.class, 101);
        assertEquals("", AppPrefs.getToken(main));
        open(R.id.btn_mochat, LoginActivity.class, 101);
    }
}
