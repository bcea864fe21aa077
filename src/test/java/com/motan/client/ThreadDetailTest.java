/*
 * Exercises the thread detail screen against the forum server. It covers paging by scrolling and
 * by page number, reversing floor order, the more menu, text size, replies with quote, image,
 * location and voice, and the error views. The helpers read the activity and list that open()
 * stores in fields, so a test must call open() before click, floor, menu or popup. floor() skips
 * the list's first three items, so floor(0) is the first post shown.
 */
package com.motan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.baidu.location.*;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.PostDetialListBean.ForumMsgInfo;

import forumserver.ForumServer;

import java.io.ByteArrayInputStream;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import unnamed.AppPrefs;
import unnamed.DropDownMenu;

public class ThreadDetailTest extends AppTest {
	/**
	 * Set by open() and overwritten on each call, so the helpers always act on the screen opened
	 * last.
	 */
	private Activity a;
	private ListView list;

	/**
	 * Opens position 1 of a two-tid list whose first tid is 1002, so the given tid is the one
	 * shown. It then waits for more than four list items or a visible refresh view, which covers
	 * both a loaded thread and a failed load.
	 */
	private void open(String tid) {
		Intent i = new Intent().putStringArrayListExtra("tids", new ArrayList<>(List.of("1002", tid))).putExtra("position", 1)
				.putStringArrayListExtra("titleNameList", new ArrayList<>(List.of("", "红烧肉"))).putExtra("plateName", "美食天地");
		a = Robolectric.buildActivity(ThreadDetailActivity.class, i).setup().get();
		list = a.findViewById(R.id.thread_detail_list);
		waitFor(() -> list.getCount() > 4 || a.findViewById(R.id.click_to_refresh).isShown());
	}

	private static void login() {
		AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "token-tester", "1", "tester", "", "", "", "");
	}

	/**
	 * A non-negative i counts from list position 3. A negative i counts back from the end, so
	 * floor(-2) with 7 items reads position 5.
	 */
	private ForumMsgInfo floor(int i) {
		return (ForumMsgInfo) list.getItemAtPosition(i < 0 ? list.getCount() + i : 3 + i);
	}

	private View click(int id) {
		View v = a.findViewById(id);
		v.performClick();
		return v;
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Idles the main looper first, so a popup shown by a posted task exists before the latest
	 * popup window is read.
	 */
	private View popup() {
		shadowOf(a.getMainLooper()).idle();
		return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Opens the header's more menu and clicks that index in the DropDownMenu's static popup list.
	 * The tests use 0 for share, 1 for favourite, 2 for page jump, 3 for navigation and 4 for
	 * report.
	 */
	private void menu(int item) {
		click(R.id.thread_detail_headerbar_menu_more);
		((ListView) DropDownMenu.popupWindow.getContentView()).performItemClick(null, item, item);
	}

	/**
	 * Takes the next activity started for a result and checks its request code. It returns the
	 * intent so the test can answer it through receiveResult.
	 */
	private Intent started(int request) {
		var next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(request, next.requestCode);
		return next.intent;
	}

	@Test
	public void pagesScrollAndOrder() {
		open("1001");
		assertTrue(texts(a.findViewById(R.id.titlebar)).startsWith("美食天地\n"));
		list.setSelection(list.getCount() - 1);
		waitFor(() -> texts(list).endsWith("去腥。\n上拉加载第 2 页（共 3 页）\n"));
		// State 0 is the idle scroll state. Reporting it at the end of the list is what loads page
		// 2.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		waitFor(() -> list.getCount() == 14);
		// The floor button flips the order. The thread has 12 floors, so the newest-first list
		// starts at floor 12.
		click(R.id.thread_detail_headerbar_floor);
		waitFor(() -> "12".equals(floor(0).getFloor()));
	}

	@Test
	public void moreMenu() {
		// Logging in is needed because favourite and report are on the server's login-only paths.
		login();
		open("1001");
		menu(0);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("红烧肉", share.getStringExtra("shareTitle"));
		assertTrue(share.getStringExtra("shareUrl").endsWith("/thread/1001"));
		// Starting WXEntryActivity with the captured share intent carries the share through. The
		// expected toast is its failure message.
		Robolectric.buildActivity(WXEntryActivity.class, share).setup();
		toast("分享失败，请确认已安装微信");
		menu(1);
		toast("收藏成功");
		menu(4);
		toast("举报成功，我们会尽快处理");
		menu(3);
		assertTrue(texts(popup()).endsWith("生活\n美食天地\n"));
		String shown = "";
		for (String page : new String[] {"0", "1", "4", "3"}) {
			menu(2);
			((EditText) popup().findViewById(R.id.page_num)).setText(page);
			popup().findViewById(R.id.page_ok).performClick();
			shown += ShadowToast.getTextOfLatestToast() + page;
		}
		assertEquals("请输入大于0的页码0已经是当前页1超出总页数4超出总页数3", shown);
		toast("第 3 页");
		// Position 2 is the row just above the first floor. On page 3 it brings in page 2, so the
		// first floor becomes 6, since page 2 holds floors 6 to 10 at five per page.
		list.performItemClick(null, 2, 2);
		waitFor(() -> "6".equals(floor(0).getFloor()));
	}

	@Test
	public void titlePopupTextSize() {
		open("1001");
		click(R.id.title_image);
		// Choosing the big size is expected to store "h". After the looper runs, the text in the
		// first floor row's second child is 20 pixels.
		popup().findViewById(R.id.text_size_big).performClick();
		assertEquals("h", AppPrefs.getTextSize(a));
		popup();
		assertEquals(20f, ((TextView) ((ViewGroup) list.getChildAt(3)).getChildAt(1)).getTextSize(), 0);
	}

	@Test
	public void reply() {
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "location", "yes");
		BDLocation here = new BDLocation();
		here.setAddrStr("成都市null");
		// The stub client reads this location when start() runs, so clearing it right after open
		// still delivers this fix. Clearing it also keeps the fix out of later tests.
		LocationClient.setDeviceLocation(here);
		open("1002");
		LocationClient.setDeviceLocation(null);
		TextView location = a.findViewById(R.id.thread_detail_footer_more_location_tv);
		assertEquals("成都市", location.getText().toString());
		click(R.id.thread_detail_footerbar_reply);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		EditText input = a.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		list.performItemClick(null, 3, 3);
		assertEquals("回复 1楼 bob", input.getHint().toString());
		// Two ACTION_DOWN events on the list are expected to drop the quote target and bring back
		// the quick reply hint.
		MotionEvent down = MotionEvent.obtain(0, 0, 0, 5, 300, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(down);
		assertEquals("快速回复", input.getHint().toString());
		list.performItemClick(null, 3, 3);
		((GridView) a.findViewById(R.id.thread_detail_footer_more_addimage_gridView)).performItemClick(null, 0, 0);
		Uri image = Uri.parse("content://pics/1");
		// Gives the picked URI a one-byte stream that the screen can read.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[] {1}));
		shadowOf(a).receiveResult(started(701), Activity.RESULT_OK, new Intent().setData(image));
		location.performClick();
		shadowOf(a).receiveResult(started(600), Activity.RESULT_OK, new Intent().putExtra("adress", "春熙路"));
		ComponentName voice = new ComponentName("v", "v.S");
		// A service registered for the RecognitionService action is what makes speech recognition
		// available to the screen.
		shadowOf(a.getPackageManager()).addServiceIfNotPresent(voice);
		shadowOf(a.getPackageManager()).addIntentFilterForService(voice, new IntentFilter("android.speech.RecognitionService"));
		click(R.id.thread_detail_footerbar_reply_voice);
		Bundle heard = new Bundle();
		heard.putStringArrayList("results_recognition", new ArrayList<>(List.of("好吃")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		// With no one logged in, sending is expected to start login for a result, request 315,
		// instead of posting.
		assertTrue(click(R.id.thread_detail_footerbar_reply).isEnabled());
		Intent login = started(315);
		login();
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() == 7);
		// The server prefixes the quote of bob's floor, then appends the image tag and the "[位置]"
		// location line.
		assertTrue(floor(-2).getMessage().matches("<blockquote>引用 bob：.*</blockquote>好吃<br/><img .*\"/><br/>\\[位置\\] 春熙路"));
		input.setText("再来");
		click(R.id.thread_detail_footerbar_reply);
		click(R.id.thread_detail_headerbar_floor);
		// Pressing the floor button while the second reply is still sending only gives the busy
		// toast.
		assertEquals("正在回复，请稍候", ShadowToast.getTextOfLatestToast());
		waitFor(() -> list.getCount() == 8);
	}

	@Test
	public void replyWhileNewestFirstShowsItOnTop() {
		login();
		open("1001");
		String first = floor(0).getMessage();
		click(R.id.thread_detail_headerbar_floor);
		waitFor(() -> !floor(0).getMessage().equals(first));
		((EditText) a.findViewById(R.id.thread_detail_footerbar_reply_input_text)).setText("倒序里的回复");
		click(R.id.thread_detail_footerbar_reply);
		// After flipping to newest first, the new reply is expected at floor(0), not at the end.
		waitFor(() -> floor(0).getMessage().contains("倒序里的回复"));
	}

	@Test
	public void leavingBeforeTheLocationArrivesStopsIt() {
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "location", "yes");
		BDLocation here = new BDLocation();
		here.setAddrStr("成都市");
		LocationClient.setDeviceLocation(here);
		// Only create() runs, and the intent carries a single "tid" extra. destroy() then comes
		// before the looper delivers the posted fix.
		var screen = Robolectric.buildActivity(ThreadDetailActivity.class, new Intent().putExtra("tid", "1001")).create();
		LocationClient.setDeviceLocation(null);
		TextView location = screen.get().findViewById(R.id.thread_detail_footer_more_location_tv);
		screen.destroy();
		shadowOf(screen.get().getMainLooper()).idle();
		// The stub client drops a fix once stopped, so an empty address shows that destroying the
		// screen stopped the lookup.
		assertEquals("", location.getText().toString());
	}

	private String failed(String tid) {
		open(tid);
		return texts((View) a.findViewById(R.id.click_to_refresh).getParent());
	}

	@Test
	public void errorsShowRefreshView() {
		// Thread 1061 needs a login and nobody is logged in. Its refresh view offers login, and
		// refresh starts login request 315.
		assertEquals("请先登录\n登录\n请先登录\n", failed("1061"));
		click(R.id.click_to_refresh);
		started(315);
		// Thread 9999 does not exist, and refresh on that view finishes the screen.
		assertEquals("返回上一级\n帖子不存在或已被删除\n", failed("9999"));
		click(R.id.click_to_refresh);
		assertTrue(a.isFinishing());
		server.stop();
		assertEquals("暂无数据，点击刷新\n加载失败，点击重试\n", failed("1001"));
		click(R.id.thread_detail_headerbar_floor);
		assertEquals("请先获取数据", ShadowToast.getTextOfLatestToast());
		// A new server loads a fresh store, and refresh then loads the thread.
		server = ForumServer.start();
		click(R.id.click_to_refresh);
		waitFor(() -> list.getCount() > 4);
	}
}
