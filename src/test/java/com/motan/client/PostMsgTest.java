/*
 * Tests PostMsgActivity, the screen for writing a new thread on a board. The screen opens with the
 * path 美食天地, a given fid and an empty typeid. The tests cover the board picker, the send checks
 * and the order they run in, server refusal, a recreated screen, image upload, location, voice
 * input and back handling. click resets ShadowToast before tapping and returns the first toast
 * that appears. send also requires ThreadDetailActivity to start, then fetches that thread through
 * the API so tests can search its stored content.
 */
package com.motan.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.motan.client.activity.*;
import com.motan.client.activity5358.R;

import java.io.ByteArrayInputStream;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import unnamed.Api;
import unnamed.AppPrefs;

public class PostMsgTest extends AppTest {

    /**
     * A null fid leaves the board unchosen, which the send checks report last.
     */
    private static Activity open(String fid) {
        return Robolectric.buildActivity(PostMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PostMsgActivity.class).putExtra("path", "美食天地").putExtra("fid", fid).putExtra("typeid", "")).setup().get();
    }

    /**
     * Saves tester's login with a token the server accepts, so sends pass the login check.
     */
    private static void login() {
        AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "token-tester", "1", "tester", "", "", "", "");
    }

    private static void type(Activity a, String title, String content) {
        ((EditText) a.findViewById(R.id.post_title_et)).setText(title);
        ((EditText) a.findViewById(R.id.post_content_et)).setText(content);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String click(Activity a, int id) {
        // Resetting first means the toast awaited below comes from this click, not from an earlier
        // one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String send(Activity a) {
        assertEquals("发送成功", click(a, R.id.post_send_tv));
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        return Api.get(a, "api/thread", Collections.singletonMap("tid", thread.getStringExtra("tid"))).data.toString();
    }

    @Test
    public void boardTreePicksOnlyDeeperRows() {
        Activity a = open("1");
        // The click is repeated inside the poll until a popup exists, because the first taps may
        // not open the tree.
        waitFor(() -> {
            a.findViewById(R.id.post_theme_layout).performClick();
            return popup() != null;
        });
        ListView tree = (ListView) popup().getContentView();
        // Row 0 keeps the popup open and leaves the board text as it was. Row 4 closes the popup
        // and writes the full path with " > " between levels.
        tree.performItemClick(null, 0, 0);
        assertTrue(popup().isShowing());
        assertEquals("美食天地", text(a, R.id.post_theme_tv));
        tree.performItemClick(null, 4, 0);
        assertFalse(popup().isShowing());
        assertEquals("生活 > 美食天地 > 菜谱", text(a, R.id.post_theme_tv));
    }

    @Test
    public void sendAsksLoginThenRefusesEmptyTitleContentBoardInOrder() {
        Activity a = open(null);
        // With no login, send starts LoginActivity before any field is checked.
        a.findViewById(R.id.post_send_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        // The checks run in order: title, then content, then board. Each is reached only when the
        // one before it passes.
        assertEquals("请输入标题", click(a, R.id.post_send_tv));
        type(a, "标题", "");
        assertEquals("请输入内容", click(a, R.id.post_send_tv));
        type(a, "标题", "内容");
        assertEquals("请选择版块", click(a, R.id.post_send_tv));
    }

    @Test
    public void serverRefusalShowsItsMessageThenValidPostIsStoredClearedAndOpened() {
        login();
        Activity a = open("1");
        // A title of one space passes the screen's check but is refused by the server, whose
        // message is shown. The valid post that follows is stored, clears both fields and opens
        // the thread.
        type(a, " ", "新帖内容");
        assertEquals("标题不能为空", click(a, R.id.post_send_tv));
        type(a, "新帖", "新帖内容");
        assertTrue(send(a).contains("新帖内容"));
        assertEquals("", text(a, R.id.post_title_et) + text(a, R.id.post_content_et));
    }

    @Test
    public void recreatedScreenStillSends() {
        login();
        // The screen is built from another screen's intent and then recreated, so sending must
        // still work after recreation.
        Activity a = Robolectric.buildActivity(PostMsgActivity.class, open("1").getIntent()).setup().recreate().get();
        type(a, "重建", "重建后内容");
        assertTrue(send(a).contains("重建后内容"));
    }

    @Test
    public void postHeldForModeratorFinishesWithOk() {
        login();
        // For board 5, a successful send finishes the screen with RESULT_OK.
        Activity a = open("5");
        type(a, "公告", "等待审核");
        assertEquals("发送成功", click(a, R.id.post_send_tv));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    private static GridView pick(Activity a, byte[] image) {
        login();
        Uri uri = Uri.parse("content://pics/1.png");
        // The picked URI serves the given bytes. A row is ready once the grid holds a view tagged
        // with the URI plus "progress_view".
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
        GridView grid = a.findViewById(R.id.post_add_pic_gallery);
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> grid.findViewWithTag(uri + "progress_view") != null);
        type(a, "图", "带图");
        return grid;
    }

    @Test
    public void pickedImageIsUploadedWithProgressInItsRow() {
        Activity a = open("1");
        TextView progress = pick(a, new byte[] {1, 2}).findViewWithTag("content://pics/1.pngprogress_view");
        // The stored post contains an img tag, and the row's progress text ends as upload success.
        assertTrue(send(a).contains("<img"));
        assertEquals("上传成功", progress.getText().toString());
    }

    @Test
    public void failedUploadShowsSendFailed() {
        Activity a = open("1");
        // An empty image makes the upload fail, and the send reports failure.
        pick(a, new byte[0]);
        assertEquals("发送失败", click(a, R.id.post_send_tv));
    }

    @Test
    public void locationFillsThenIsEditedAndDeleted() {
        BDLocation here = new BDLocation();
        // The device address contains a "null" segment, and the screen must drop it, showing
        // "北京市海淀区". The device location is cleared once the screen has opened.
        here.setAddrStr("北京市null海淀区");
        LocationClient.setDeviceLocation(here);
        AppPrefs.putString(RuntimeEnvironment.getApplication(), "location", "yes");
        login();
        Activity a = open("1");
        LocationClient.setDeviceLocation(null);
        waitFor(() -> text(a, R.id.post_add_location_tv).equals("北京市海淀区"));
        // The first pass saves the edited text "天安门"; the second deletes it and leaves the field
        // empty. The post sent afterwards must carry no location.
        for (int button : new int[] {R.id.location_ok, R.id.location_delete}) {
            a.findViewById(R.id.post_add_location_tv).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            Activity edit = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
            ((EditText) edit.findViewById(R.id.location_input)).setText("天安门");
            edit.findViewById(button).performClick();
            shadowOf(a).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            assertEquals(button == R.id.location_ok ? "天安门" : "", text(a, R.id.post_add_location_tv));
        }
        type(a, "无位置", "内容");
        assertFalse(send(a).contains("位置"));
    }

    @Test
    public void voiceInputWritesIntoContent() {
        Activity a = open("1");
        ComponentName service = new ComponentName("speech", "speech.Service");
        // A service with a RecognitionService intent filter makes a recognizer resolvable for the
        // voice button.
        shadowOf(a.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(a.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        type(a, "", "你好");
        a.findViewById(R.id.post_content_voice_iv).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("世界")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // The heard phrase is appended to the existing content: "你好" + "世界".
        assertEquals("你好世界", text(a, R.id.post_content_et));
    }

    @Test
    public void backWithTextAsksAndWhileSendingIsRefused() {
        login();
        Activity a = open("1");
        type(a, "标题", "内容");
        // Back with unsaved text opens a confirm dialog, and cancel keeps the screen open.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View dialog = popup().getContentView();
        assertTrue(texts(dialog).contains("确定放弃编辑吗？"));
        dialog.findViewById(R.id.dialog_button_cancle).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.post_send_tv).performClick();
        // Back while a send is running is refused with a sending toast. Once the send clears the
        // title, back with new text asks again, and OK finishes the screen.
        a.findViewById(R.id.post_back).performClick();
        assertEquals("正在发送…", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        waitFor(() -> text(a, R.id.post_title_et).isEmpty());
        type(a, "又写了", "");
        a.findViewById(R.id.post_back).performClick();
        popup().getContentView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(a.isFinishing());
    }
}
