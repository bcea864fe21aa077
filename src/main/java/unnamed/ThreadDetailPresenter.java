/*
 * Drives a forum thread screen: it wires header, list and reply-footer views taken from the
 * hosting activity and a root view, loads thread pages through ThreadPageLoader, and routes
 * clicks, touches and activity results to loading, paging, sorting, sharing and replying. The
 * shared state is postDetailList (null whenever no page data is held), currentPage as a string,
 * ascendingOrder and requestId, which every new load refreshes after marking the previous loader
 * cancelled. A reply goes from the reply button through getReplyText and a token check, then
 * either to login or to sendReply, which hands the text, images and location to ReplySender with
 * messageHandler. Location lookup runs through LocationClient and LocationReceiver only when the
 * stored "location" preference is "yes".
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for touches on the root and list views and for item clicks on the list, and implements
 * ThreadPageCallback for pushed threads; view clicks arrive through the onClick override further
 * down.
 */
public class ThreadDetailPresenter extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, ThreadPageCallback {

	PostListAdapter listAdapter = null;// 帖子回复列表适配器
	ThreadDetailListView listView = null;// 回帖列表
	String threadId;
	private LayoutInflater inflater = null; // 获取系统布局服务
	LinearLayout headerView = null; // listview的headerView
	private LinearLayout pageTipLayout = null;
	private ThreadPageLoader threadLoader = null;
	/**
	 * Page data from the last completed load; resetThreadState, onPushThread and a confirmed page
	 * jump set it back to null, and many actions refuse to run or only reload while it is null.
	 */
	PostDetialListBean postDetailList;
	/**
	 * True loads through loadAscending, false through loadDescending; the floor button flips it
	 * and resetThreadState restores true.
	 */
	boolean ascendingOrder = true; // 回复列表排序方式

	private LinearLayout sizeSmallLayout, sizeMidLayout, sizeBigLayout; // 设置字体大小视图
	private TextView titleView;

	private PopupWindow pageJumpPopup, textSizePopup, trackPopup; // 弹出窗口
	boolean needsReload = false;
	/**
	 * In the click_to_refresh handler, any value other than 0 or 1 starts login with request code
	 * 315.
	 */
	int errorAction = 0; //产生错误后点击错误提示视图的事件，0：刷新，1：返回，2：登录
	/**
	 * Passed unchanged to the loader; a page jump stores the user's typed text here, so it is not
	 * always a normalised number.
	 */
	String currentPage = "1";
	View rootView = null;
	private EditText pageNumInput;
	String shareTitle;
	private String sourceType; // 新窗口的来源

	ProgressBar loadingProgress; // 页面初始化加载进度条
	TextView refreshView, refreshTextView; // 加载失败后刷新文字
	/**
	 * Each load start sets this to the current time in milliseconds cast to int, which keeps only
	 * the low 32 bits and can therefore be negative; the value is handed to the loader along with
	 * the page.
	 */
	int requestId = 0;
	/**
	 * Once true, sendReply posts message 1 to messageHandler instead of sending again;
	 * resetThreadState sets it back to false.
	 */
	boolean isReplying = false;
	/**
	 * sendReply sets BUSY, the back button sets DESTROY and resetThreadState sets FREE; the floor
	 * toggle refuses to run while BUSY.
	 */
	LoadState loadState = LoadState.FREE;
	/**
	 * The post being replied to; onTouch and resetThreadState set it back to null together with
	 * the plain hint.
	 */
	ThreadDetailBean replyTarget = null;
	EditText replyInput = null; // 回复输入框

	private ImageView moreActionButton = null, menuMoreButton = null, voiceButton = null, floorButton = null;
	TextView replyButton = null;
	View moreActionLayout = null; // 回复的更多操作的layout
	private TextView locationText = null;
	private GridView imageGridView = null;
	private View footerBarLayout = null;
	View inputLayout = null;
	VoiceInput voiceInput = null;

	/**
	 * Holds the typed text when the reply button finds no stored token and sends the user to login
	 * instead.
	 */
	String pendingReply = null;
	private LocationClient locationClient = null;
	private LocationReceiver locationReceiver = new LocationReceiver();
	/**
	 * True when the location preference is not "yes" at start-up, or when LocationActivity returns
	 * with "delete" set.
	 */
	private boolean locationDisabled = false;

	ImageAttachments imageAttachments = null;
	View replyLoadingLayout = null; // 回复遮罩

	boolean firstLoad = true; // 是否是第一次加载
	DropDownMenu.OnSelectListener moreMenuListener = new MoreMenuListener(this);
	private TextWatcher replyTextWatcher = new ReplyTextWatcher(this);

	/**
	 * Field initialisers, including every handler and listener declared further down, run before
	 * this body, so they already exist when initViews registers them.
	 */
	public ThreadDetailPresenter(Context context, View view)
	{
		initViews(context, view);
	}

	/**
	 * 定位回调函数
	 */
	class LocationReceiver implements BDLocationListener {

		private LocationReceiver() {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a null address only shows a toast; the client is left running, so a
			// later fix can still arrive.
			if (location == null) {
				Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
			} else {
				String address = location.getAddrStr();
				if (address == null)
					Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
				else {
					// Strips every literal "null" fragment from the address, e.g. "null Street 5"
					// becomes " Street 5" and then "Street 5" after trim.
					if (address.contains("null"))
						address = address.replace("null", "").trim();
					else
						address = address.trim();
					setLocationText(address);
					// The client stops after a usable address arrives, or in stopLocation when the
					// screen is destroyed. When the location or its address is null, it keeps
					// running and later fixes can still fill the field.
					locationClient.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// 不做处理

		}

	}

	/**
	 * A null or "" value clears the text and shows the location hint instead; in both branches
	 * setFlags replaces the paint's whole flag set with the underline flag.
	 */
	private void setLocationText(CharSequence location) {
		if (location == null || "".equals(location))
		{
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		}
		else
		{
			locationText.setText(location);
		}
		locationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Receives results of loads started by loadThread, loadCurrentPage and the floor toggle; a
	 * confirmed page jump uses reloadHandler instead.
	 */
	private Handler pageHandler = new PageHandler(this);

	/**
	 * Passed to FavoriteManager.addFavorite as the receiver of the favourite result.
	 */
	private Handler favoriteHandler = new ThreadActionHandler(this);

	Handler floorHandler = new FloorHandler(this);

	Handler trackHandler = new TrackHandler(this);

	private ThreadDetailListView.ScrollCallback listScrollCallback = new ListScrollCallback(this);

	/**
	 * 重新加载事件监听器
	 */
	Handler reloadHandler = new ReloadHandler(this);

	private ThreadDetailListView.ItemCallback listItemCallback = new ListItemCallback(this);

	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	ThreadEventListener threadEventListener = new ThreadEventHandler(this);

	/**
	 * Builds one single-line TextView per path entry, in list order, and shows the popup at the
	 * top right of the header bar, lowered by the thread_track_margin_top dimension; a tap on the
	 * container dismisses this popup and the text-size popup through onClick.
	 */
	void showTrackPopup(List<String> paths) {
		View view = inflater.inflate(R.layout.thread_track_list, null);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.thread_track_contain);
		container.setOnClickListener(ThreadDetailPresenter.this);
		for (int i = 0; i < paths.size(); i++) {
			TextView tv = createPathTextView();
			tv.setText(paths.get(i));
			container.addView(tv);
		}
		trackPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		trackPopup.setBackgroundDrawable(new BitmapDrawable());
		// 在顶级视图中显示自定义弹出窗口
		trackPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), Gravity.TOP | Gravity.RIGHT, 0, (int) context.getResources().getDimension(R.dimen.thread_track_margin_top));
		trackPopup.update();
	}

	/**
	 * 根据保存的字体大小设置PopupWindow中选项的选中状态
	 */
	private void updateTextSizeSelection(String textSize) {
		Resources r = context.getResources();
		if ("".equals(textSize) || "m".equals(textSize))// 如果textsize为空或为"m"
		{
			sizeMidLayout.setBackgroundColor(r.getColor(R.color.plate_popwin_select_on));
			sizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeMidLayout.setClickable(false);
			sizeSmallLayout.setClickable(true);
			sizeBigLayout.setClickable(true);
		} else if ("l".equals(textSize))// 如果textsize为"l"
		{
			sizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeSmallLayout.setBackgroundColor(r.getColor(R.color.plate_popwin_select_on));
			sizeBigLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeMidLayout.setClickable(true);
			sizeSmallLayout.setClickable(false);
			sizeBigLayout.setClickable(true);
		} else if ("h".equals(textSize))// 如果textsize为"h"
		{
			sizeMidLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeSmallLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			sizeBigLayout.setBackgroundColor(r.getColor(R.color.plate_popwin_select_on));
			sizeMidLayout.setClickable(true);
			sizeSmallLayout.setClickable(true);
			sizeBigLayout.setClickable(false);
		}
	}

	/**
	 * 恢复回复输入框的初始状态
	 */
	private void resetReplyInput() {
		replyInput.setHint("快速回复");
		replyInput.setText("");
		InputMethodUtil.hideSoftInput(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}

	/**
	 * 隐藏键盘和回复的更多操作布局
	 */
	final void hideInputMethod() {
		InputMethodUtil.hideSoftInput(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}
	/**
	 * 获取焦点，聚焦回复输入框，并弹出键盘
	 */
	final void focusReplyInput() {
		replyInput.setEnabled(true);
		replyInput.setFocusable(true);
		replyInput.requestFocus();
		moreActionLayout.setVisibility(View.GONE);
		InputMethodUtil.showSoftInput(context, replyInput);
	}

	/**
	 * 重新加载帖子内容
	 */
	final void reloadAll() {
		// With no page data held, only the flag is set and no load starts.
		needsReload = true;
		// 若加载完毕，用已加载页数重新加载
		if (postDetailList != null) {
			// Reloads from the total page count, e.g. a 5-page thread reloads with currentPage
			// "5"; newest first, the reply is on page "1".
			currentPage = ascendingOrder ? postDetailList.getPageinfo().getTotalPage() : "1";
			loadCurrentPage();
			// The adapter is dropped only after the new load has started; System.gc is merely a
			// request to the runtime.
			listAdapter = null;
			System.gc();
		}
	}

	/**
	 * 分享帖子
	 */
	final void shareThread() {
		Intent intent = new Intent(context, WXEntryActivity.class);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareUrl", postDetailList.getForummsginfo().get(0).getUrls());
		activity.startActivity(intent);
	}

	/**
	 * 弹出页面跳转对话框
	 */
	final void showPageJumpDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_page_jump, null);
		LinearLayout jumpLayout = (LinearLayout) view.findViewById(R.id.pop_page);
		pageNumInput = (EditText) jumpLayout.findViewById(R.id.page_num);
		TextView showPageNum = (TextView) jumpLayout.findViewById(R.id.show_page_num);
		TextView pageCancle = (TextView) jumpLayout.findViewById(R.id.page_cancle);
		TextView pageOk = (TextView) jumpLayout.findViewById(R.id.page_ok);
		if (postDetailList.getPageinfo() != null) {
			String nowPageNum = postDetailList.getPageinfo().getNowPage();
			int totalPages = Integer.parseInt(postDetailList.getPageinfo().getTotalPage());
			nowPageNum = String.valueOf(Integer.parseInt(nowPageNum)) + "/" + totalPages + "页";
			showPageNum.setText(nowPageNum);
		} else {
			showShortToast(R.string.page_error);
		}
		pageJumpPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		pageJumpPopup.setBackgroundDrawable(new BitmapDrawable());
		pageJumpPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), Gravity.TOP | Gravity.LEFT | Gravity.CENTER_HORIZONTAL, 0, 0);
		pageJumpPopup.setAnimationStyle(R.style.PoppupAlphaAnimation);
		pageJumpPopup.update();
		// A tap on the background, Cancel or OK is handled by onClick under pop_page, page_cancle
		// and page_ok.
		jumpLayout.setOnClickListener(this);
		pageCancle.setOnClickListener(this);
		pageOk.setOnClickListener(this);
	}

	/**
	 * 更新页面提示头视图的显示
	 */
	final void updatePageTip() {
		if (postDetailList != null) {
			if ("1".equals(postDetailList.getPageinfo().getNowPage())) {
				pageTipLayout.setVisibility(View.GONE);
			} else {
				pageTipLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 弹出快捷字体大小改变的PoppuWindow
	 */
	private void showTextSizePopup() {
		View view = inflater.inflate(R.layout.thread_inside_pop_window, null);
		sizeSmallLayout = (LinearLayout) view.findViewById(R.id.text_size_small);
		sizeMidLayout = (LinearLayout) view.findViewById(R.id.text_size_mid);
		sizeBigLayout = (LinearLayout) view.findViewById(R.id.text_size_big);
		View pageTo = view.findViewById(R.id.thread_page_to);
		pageTo.setOnClickListener(this);
		View track = view.findViewById(R.id.thread_track);
		track.setOnClickListener(this);
		// 标记当前保存的字体大小
		updateTextSizeSelection(AppPrefs.getTextSize(context));
		sizeSmallLayout.setOnClickListener(this);
		sizeMidLayout.setOnClickListener(this);
		sizeBigLayout.setOnClickListener(this);
		textSizePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		textSizePopup.setBackgroundDrawable(new BitmapDrawable());
		textSizePopup.showAtLocation(
				(View) activity.findViewById(R.id.titlebar),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		textSizePopup.update();
	}

	/**
	 * 创建足迹的TextView
	 */
	private TextView createPathTextView() {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(8, 8, 8, 8);
		tv.setTextSize(14);
		tv.setLines(1);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.thread_path_bg);
		return tv;
	}

	/**
	 * 获取编辑后的回复文字
	 */
	private String getReplyText() {
		String text = replyInput.getText().toString();
		if (text == null || "".equals(text)) {
			showShortToast(R.string.message_hint);
		}
		return text;
	}

	/**
	 * 处理发送回复
	 */
	private void sendReply() {
		loadState = LoadState.BUSY;
		ReplySender replySender = ReplySender.getInstance();
		replySender.init(context);// 初始化单例
		if (isReplying)
		{
			messageHandler.sendEmptyMessage(1);
		}
		else
		{
			String text = getReplyText();
			if (text != null && !"".equals(text)) {
				isReplying = true;
				loadState = LoadState.BUSY;
				// 回复内容不为空
				// 处理位置字符串
				String location = locationText.getText().toString();
				// The placeholder text "插入位置", an empty field or the word "null" all mean no
				// location, and the sender receives null.
				if("插入位置".equals(location)||"".equals(location)||"null".equals(location)){
					location = null;
				}
				replySender.send(messageHandler, replyTarget, threadId, text,
						imageAttachments, imageAttachments.getImages(), location);
			}
		}
	}

	/**
	 * Request codes: 202 is login from the dialog, 315 login after a failure or from the reply
	 * button, 318 refreshes the list, and 600 returns from LocationActivity. Every result,
	 * whatever its code, is then passed to imageAttachments as well.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
									Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 202) {
			// 登录
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 315) {
			// 登录（帖子已经请求失败）
			loginHintText.setVisibility(View.GONE);
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 318) {
			listAdapter.notifyDataSetChanged();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 600){
			// 编辑位置
			String address = data.getStringExtra("adress");
			// "delete" set clears the location field; otherwise a non-empty "adress" extra
			// replaces it, and a null one ends up showing the hint through setLocationText.
			locationDisabled = data.getBooleanExtra("delete", false);
			if(locationDisabled){
				setLocationText("");
			}else{
				if(!"".equals(address)){
					setLocationText(address);
				}
			}
		}
		imageAttachments.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	public void initViews(Context context, View view) {
		super.bindContext(context);
		String location = AppPrefs.getString(this.context, "location");
		if ("yes".equals(location)) {
			locationDisabled = false;
			locationClient = new LocationClient(this.context, locationReceiver);
			locationClient.start();
		} else {
			locationDisabled = true;
		}
		rootView = view;
		rootView.setOnTouchListener(this);
		inflater = LayoutInflater.from(context);// 获取系统布局服务
		headerView = (LinearLayout) inflater.inflate(R.layout.thread_detail_list_header, null);
		// 页面导航头视图
		LinearLayout pageTip = (LinearLayout) inflater.inflate(R.layout.page_tip_msg, null);
		pageTipLayout = (LinearLayout) pageTip.findViewById(R.id.page_tip);
		// 点击标题头后，滚动到列表顶部
		view = activity.findViewById(R.id.thread_detail_headerbar_layout);
		view.setOnClickListener(this);
		titleView = (TextView) activity.findViewById(R.id.thread_detail_headerbar_title_textView);
		titleView.setOnClickListener(this);
		activity.findViewById(R.id.title_image).setOnClickListener(this);
		// 获取列表视图
		listView = (ThreadDetailListView) rootView.findViewById(R.id.thread_detail_list);
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setScrollCallback(listScrollCallback);
		listView.setItemCallback(listItemCallback);
		listView.setOnScrollListener(scrollListener);
		// headerView and then pageTip occupy list positions 0 and 1, which is why onItemClick
		// treats position 2 as the first row after them.
		listView.addHeaderView(headerView);
		listView.addHeaderView(pageTip);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.thread_center_progressBar);
		backButton = (ImageView) activity.findViewById(R.id.thread_detail_headerbar_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		menuMoreButton = (ImageView) activity.findViewById(R.id.thread_detail_headerbar_menu_more);
		menuMoreButton.setOnClickListener(this);
		// 获取底部导航视图
		moreActionButton = (ImageView) activity.findViewById(R.id.thread_detail_footerbar_more_action);
		moreActionButton.setOnClickListener(this);

		replyInput = (EditText) activity.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		replyInput.clearFocus();
		replyInput.setOnClickListener(this);
		replyInput.addTextChangedListener(replyTextWatcher);

		replyButton = (TextView) activity.findViewById(R.id.thread_detail_footerbar_reply);
		replyButton.setOnClickListener(this);
		// The reply button starts disabled; setAlpha exists only from Honeycomb on, so older
		// versions get no dimming.
		replyButton.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)replyButton.setAlpha(0.5f);

		voiceButton = (ImageView) activity.findViewById(R.id.thread_detail_footerbar_reply_voice);
		voiceButton.setOnClickListener(this);

		inputLayout = activity.findViewById(R.id.thread_detail_footer_bar_input_layout);
		inputLayout.setOnClickListener(this);

		footerBarLayout = activity.findViewById(R.id.thread_detail_footerbar_layout);
		footerBarLayout.setOnClickListener(this);

		// 获取楼层数切换按钮
		floorButton = (ImageView) activity.findViewById(R.id.thread_detail_headerbar_floor);
		floorButton.setOnClickListener(this);

		extraLayout = (LinearLayout) rootView.findViewById(R.id.top_view);
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) rootView.findViewById(R.id.load_pb);
		loadText = (TextView) rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		loginHintText = (TextView) rootView.findViewById(R.id.login_hint);
		loginHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginHintText.setOnClickListener(this);
		loginHintText.setVisibility(View.GONE);

		refreshView = (TextView) rootView.findViewById(R.id.click_to_refresh);
		refreshTextView = (TextView) rootView.findViewById(R.id.click_to_refresh_text);
		refreshView.setOnClickListener(this);

		themeManager.getObservable().register(this);
		applyTheme();
		InputMethodUtil.hideSoftInput(this.context, replyInput);
		moreActionLayout = activity.findViewById(R.id.thread_detail_footer_bar_more_action_layout);
		moreActionLayout.setVisibility(View.GONE);

		// 回复添加附件
		imageGridView = (GridView) activity
				.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
		imageAttachments = new ImageAttachments();
		imageAttachments.init(activity, imageGridView);

		// 回复添加位置
		locationText = (TextView) activity
				.findViewById(R.id.thread_detail_footer_more_location_tv);
		locationText.setOnClickListener(this);

		replyLoadingLayout = activity.findViewById(R.id.thread_detail_reply_loading_layout);
		replyLoadingLayout.setOnClickListener(this);
		replyLoadingLayout.setVisibility(View.GONE);

		// 隐藏语音输入和位置功能
		if (MotanApplication.CLASS_MODE){
			voiceButton.setVisibility(View.GONE);
			locationText.setVisibility(View.GONE);
		}
		else{
			voiceInput = new VoiceInput(context, replyInput);
		}
	}

	/**
	 * 加载帖子首页
	 */
	public void loadThreadPage(Handler handler,boolean ascending) {
		// 停止之前的线程
		if (threadLoader != null)
			threadLoader.setCanceled(true);
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadPageLoader(context, threadId, handler);
		if (ascending)
			threadLoader.loadAscending(requestId, currentPage);
		else
			threadLoader.loadDescending(requestId, currentPage);
	}

	/**
	 * locationClient is null when the preference was not "yes" at start-up, hence the check.
	 */
	public void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * 为所有控件设置监听器
	 * @param listener
	 */
	public void setClickListeners(View.OnClickListener listener){
		titleView.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		floorButton.setOnClickListener(listener);
		loginHintText.setOnClickListener(listener);
		loadLayout.setOnClickListener(listener);
		refreshView.setOnClickListener(listener);
		replyButton.setOnClickListener(listener);
		menuMoreButton.setOnClickListener(listener);
		replyInput.setOnClickListener(listener);
		footerBarLayout.setOnClickListener(listener);
		inputLayout.setOnClickListener(listener);
		resetReplyInput();
		imageAttachments.reset();
	}

	@Override
	public void onPushThread(String threadId,String threadTitle){
		resetThreadState();
		titleView.setText(threadTitle);
		loadThread(threadId, currentPage, "", "推送帖", threadTitle);
		postDetailList = null;
	}

	/**
	 * 加载帖子
	 * @param page 查看第几页
	 * @param shareTitle 分享标题
	 */
	public void loadThread(String threadId, String page, String src, String customTitle, String shareTitle) {
		this.threadId = threadId;
		this.sourceType = src;
		this.shareTitle = shareTitle;
		if (page == null) {
			currentPage = "1";
		}
		else {
			currentPage = page;
		}
		if(titleView != null)titleView.setText(customTitle);
		// 停止之前的线程
		if (threadLoader != null)
			threadLoader.setCanceled(true);
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadPageLoader(context, this.threadId, pageHandler);
		threadLoader.loadAscending(requestId, currentPage);
	}

	/**
	 * 显示当前所在页
	 * @param showCurrent 是否显示当前所在页
	 */
	public void updatePageIndicator(boolean showCurrent) {
		if (postDetailList.getPageinfo() != null) {
			String nowPageNum = postDetailList.getPageinfo().getNowPage();
			if(showCurrent)
				showShortToast("第 " + nowPageNum + " 页");
			listView.setPageInfo(nowPageNum, postDetailList.getPageinfo().getTotalPage());
		} else {
			showShortToast(R.string.page_error);
		}
	}

	@Override
	public void applyTheme(){
		super.applyTheme();
	}

	/**
	 * 重新加载当前页面数据
	 */
	public void loadCurrentPage() {
		// 停止之前的线程
		if (threadLoader != null)
			threadLoader.setCanceled(true);
		// Reloads currentPage in the current order with a fresh request id, after cancelling any
		// running loader.
		requestId = (int) System.currentTimeMillis();
		threadLoader = new ThreadPageLoader(context, threadId, pageHandler);
		if (ascendingOrder)
			threadLoader.loadAscending(requestId, currentPage);
		else
			threadLoader.loadDescending(requestId, currentPage);
	}

	/**
	 * 重置帖子相关的状态
	 */
	public void resetThreadState()
	{
		showLoading();
		// 清空列表
		listAdapter = null;
		postDetailList = null;
		listView.setThreadAdapter(null);
		listView.resetHeader();
		listView.resetFooter();
		listView.setVisibility(View.GONE);
		pageTipLayout.setVisibility(View.GONE);
		// 重置楼层数切换按钮
		floorButton.setSelected(false);
		ascendingOrder = true;

		requestId = (int) System.currentTimeMillis();
		replyTarget = null;
		currentPage = "1";

		// 隐藏失败提示
		loginHintText.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		refreshTextView.setVisibility(View.GONE);

		// 恢复回复控件状态
		isReplying = false;
		loadState = LoadState.FREE;
		pendingReply = null;
		replyInput.setText("");
		replyInput.setHint("快速回复");
		moreActionLayout.setVisibility(View.GONE);
		replyButton.setEnabled(false);

		imageAttachments.clear();
	}

	public void addToFavorites() {
		// Needs at least one loaded post. It then adds this thread to favourites, passing
		// favoriteHandler.
		if (postDetailList == null || postDetailList.getForummsginfo() == null || postDetailList.getForummsginfo().size() < 1) {
			showShortToast(R.string.get_data_before);
			return;
		}

		FavoriteManager favoriteManager = FavoriteManager.getInstance();
		favoriteManager.init(context);
		favoriteManager.addFavorite(favoriteHandler, threadId);
	}

	/**
	 * 监听布局内所有控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// popupWindow is the inherited dialog; its background, cancel and OK views share this
			// switch.
			case R.id.dialog_layout: {
				popupWindow.dismiss();
				break;
			}
			case R.id.dialog_button_cancle: {
				popupWindow.dismiss();
				break;
			}
			// Login started here uses code 202, which makes handleActivityResult reload the
			// current page on success.
			case R.id.dialog_button_ok:// 登录按钮被单击
			{
				popupWindow.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(intent, 202);
				animateLeftIn();
				break;
			}
			case R.id.click_to_refresh: {
				this.refreshView.setVisibility(View.GONE);
				refreshTextView.setVisibility(View.GONE);
				// Value 0 reloads only when no data is held; value 1 leaves the screen, opening
				// MainActivity first when the source was "push".
				if(errorAction == 0){
					if (postDetailList == null) {
						showLoading();
						loadCurrentPage();
					}
				} else if (errorAction == 1){
					if("push".equals(this.sourceType)){
						Intent intent = new Intent(context, MainActivity.class);
						activity.startActivity(intent);
						animateRightIn();
					}
					activity.finish();
				} else {
					startLoginForResult(315);
				}
				break;
			}
			case R.id.load_layout: // 加载界面点击事件
				if (postDetailList == null) {
					showLoading();
					loadCurrentPage();
				}
				break;
			case R.id.login_hint: // 登录提示点击事件
				startLoginForResult(315);
				break;
			case R.id.pop_page:// 弹出框点击事件
				pageJumpPopup.dismiss();
				listView.restorePaging();
				break;
			case R.id.page_cancle:// 弹出框取消按钮点击事件
				pageJumpPopup.dismiss();
				listView.restorePaging();
				break;
			// Checks run in this order: empty or "0", equal to the current page as a string, above
			// the total, then load. With now "3" and total "12", "3" is rejected as current, "15"
			// as over the limit, and "7" clears postDetailList and loads page 7 through
			// reloadHandler.
			case R.id.page_ok:// 弹出框确认按钮点击事件
				String goPageNum = pageNumInput.getText().toString().trim();
				pageJumpPopup.dismiss();
				if (postDetailList.getPageinfo() != null) {
					String nowPageNum = postDetailList.getPageinfo().getNowPage();
					String totalPages = postDetailList.getPageinfo().getTotalPage();
					if (goPageNum.equals("0") || goPageNum.equals("")) {
						showShortToast(R.string.input_greater_than_0page);
						listView.restorePaging();
						return;
					} else if (goPageNum.equals(nowPageNum)) {
						showShortToast(R.string.already_current_page);
						listView.restorePaging();
						return;
					} else if (Integer.parseInt(goPageNum) > Integer.parseInt(totalPages)) {
						showShortToast(R.string.over_page);
						listView.restorePaging();
						return;
					} else {
						postDetailList = null;
						currentPage = goPageNum;
						listView.setPagingState(ThreadDetailListView.PAGING_PAGE, true);
						loadingProgress.setVisibility(View.VISIBLE);
						if (ascendingOrder)
							loadThreadPage(reloadHandler,true);
						else
							loadThreadPage(reloadHandler,false);
					}
				} else {
					showShortToast(R.string.page_error);
					listView.restorePaging();
				}
				break;
			case R.id.thread_detail_headerbar_layout:// 标题点击事件
				listView.setSelection(0);
				break;
			case R.id.thread_detail_headerbar_title_textView:
				listView.setSelection(0);
				break;
			// DESTROY is set before finishing, and a "push" source first opens MainActivity so the
			// user does not leave the app.
			case R.id.thread_detail_headerbar_back:// 返回按钮
				loadState = LoadState.DESTROY;
				hideInputMethod();
				if("push".equals(this.sourceType)){
					Intent intent = new Intent(context, MainActivity.class);
					activity.startActivity(intent);
					animateRightIn();
				}
				activity.finish();
				break;
			case R.id.thread_detail_headerbar_menu_more:
				hideInputMethod();
				// moreMenuListener receives the chosen entry from these five, in this order.
				List<String> menuLists = new ArrayList<String>();
				menuLists.add("分享");
				menuLists.add("收藏");
				menuLists.add("跳页");
				menuLists.add("路径");
				menuLists.add("举报");
				DropDownMenu.show(context, v, menuLists, moreMenuListener);
				break;
			// Refused while a reply is BUSY or before data exists; otherwise it returns to page 1,
			// flips the order and marks descending order with the button's selected state.
			case R.id.thread_detail_headerbar_floor:// 楼层切换按钮
				if (loadState == LoadState.BUSY) {
					showShortToast(R.string.replying_and_wait);
					break;
				} else if (postDetailList == null) {
					showShortToast(R.string.get_data_before);
					break;
				}
				currentPage = "1";
				ascendingOrder = !ascendingOrder;
				if (ascendingOrder) {
					floorButton.setSelected(false);
					loadThreadPage(pageHandler,true);
				} else {
					floorButton.setSelected(true);
					loadThreadPage(pageHandler,false);
				}
				loadingProgress.setVisibility(View.VISIBLE);
				break;
			case R.id.thread_detail_footerbar_more_action:// 回复更多附加功能
				// Toggles between the extra reply panel and the keyboard, so the two are never
				// opened together by this button.
				if (moreActionLayout.getVisibility() == View.VISIBLE) {// 当前为打开状态
					moreActionLayout.setVisibility(View.GONE);
					InputMethodUtil.showSoftInput(activity, replyInput);
				} else {
					InputMethodUtil.hideSoftInput(context, v);
					moreActionLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.thread_detail_footer_bar_input_layout:
				moreActionLayout.setVisibility(View.GONE);
				focusReplyInput();
				break;
			case R.id.thread_detail_footerbar_layout:// 底部控件布局
				moreActionLayout.setVisibility(View.GONE);
				focusReplyInput();
				break;
			// Empty text stops here after getReplyText has shown its toast. With no stored token
			// the text is kept in pendingReply and login starts with 315; otherwise the reply is
			// sent.
			case R.id.thread_detail_footerbar_reply: {
				// 回复按钮
				String text = getReplyText();
				if (text == null || "".equals(text))
					break;
				// 隐藏输入法和附加选择界面
				hideInputMethod();
				if(imageAttachments.getImages().size() > 1)
					moreActionLayout.setVisibility(View.VISIBLE);
				String token = AppPrefs.getToken(context);
				if ("".equals(token)) {
					pendingReply = text;
					startLoginForResult(315);
				} else {
					sendReply();
				}
				break;
			}
			case R.id.thread_detail_footerbar_reply_input_text:
				moreActionLayout.setVisibility(View.GONE);
				focusReplyInput();
				break;
			case R.id.thread_detail_footerbar_reply_voice:
				//显示语音输入界面
				voiceInput.start(rootView);
				hideInputMethod();
				break;
			case R.id.thread_detail_footer_more_location_tv:// 添加位置
				Intent intent = new Intent(context ,LocationActivity.class);
				activity.startActivityForResult(intent, 600);
				animateLeftIn();
				break;
			case R.id.thread_page_to://弹出框跳页点击事件
				textSizePopup.dismiss();
				// An empty totalPage string is taken to mean the thread has only one page, so no
				// jump dialog opens.
				if (postDetailList == null || "".equals(postDetailList.toString())) {
					showShortToast(R.string.get_data_before);
				} else if ("".equals(postDetailList.getPageinfo().getTotalPage())) {
					showShortToast(R.string.current_only_1page);
					listView.restorePaging();
				} else {
					showPageJumpDialog();
				}
				break;
			case R.id.thread_track://弹出框路径点击
				if(postDetailList!=null)
				showTrackPopup(postDetailList.getNavigation());
				break;
			case R.id.thread_track_contain:
				if(trackPopup!=null&&trackPopup.isShowing()) {
					trackPopup.dismiss();
				}
				if(textSizePopup!=null&&textSizePopup.isShowing()){
					textSizePopup.dismiss();
				}
				break;
			case R.id.text_size_small:
			case R.id.text_size_mid:
			case R.id.text_size_big:
				// Maps the tapped option to a size code, small to "l", big to "h", middle to "m";
				// the listener is told first, then the highlight moves.
				String textSize = v == sizeSmallLayout ? "l" : v == sizeBigLayout ? "h" : "m";
				threadEventListener.onTextSizeChanged(textSize);
				updateTextSizeSelection(textSize);
				break;
			case R.id.title_image://弹出bar点击事件
				if (this.postDetailList == null || this.postDetailList.getForummsginfo() == null || this.postDetailList.getForummsginfo().size() < 1) {
					break;
				}
				showTextSizePopup();
				break;
			default:
				break;
		}
	}

	/**
	 * 监听列表控件的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 2 is the first row after the two header views added in initViews.
		switch (position) {
			case 2:// 加载上一楼点击事件
				// 加载上一页信息
				listView.loadPreviousPage();
				break;
			default:
				break;
		}

	}

	/**
	 * Lets onTouch work in two steps: a tap while the keyboard is up only hides it and sets this
	 * flag, and the next tap clears the reply target and hint.
	 */
	boolean keyboardJustHidden = false;
	/**
	 * 点击屏幕空白部分，隐藏EditText获取的焦点
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When no keyboard is active, one tap clears the reply target at once. Returning false
		// leaves the touch to the view's own handling, so scrolling and item clicks still work.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (keyboardJustHidden) {
				replyInput.setHint("快速回复");
				replyTarget = null;
				keyboardJustHidden = false;
			}
			if (moreActionLayout.getVisibility() == View.VISIBLE)
				moreActionLayout.setVisibility(View.GONE);
			if(!InputMethodUtil.isSoftInputActive(activity)){
				replyInput.setHint("快速回复");
				replyTarget = null;
			}else{
				InputMethodUtil.hideSoftInput(context, rootView);
				keyboardJustHidden = true;
			}
		}
		return false;
	}

	/**
	 * Initialised with the other fields before the constructor body runs; sendReply passes it to
	 * ReplySender and also posts message 1 to it while a reply is in progress.
	 */
	protected Handler messageHandler = new MessageHandler(this);



}
