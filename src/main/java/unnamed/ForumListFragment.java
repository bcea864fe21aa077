/*
 * Hosts the board list screen. loadForums and loadFavorites start a ForumLoader whose results
 * reach ForumListHandler or FavoriteListHandler, and those handlers fill forumList, groupData,
 * childData and a new ForumListAdapter on this object. onScroll records the first visible row, and
 * onTouch runs a pull-to-refresh state machine that moves the header by changing its top padding.
 * Releasing far enough calls startLoading, and the handlers end the refresh through
 * updateRefreshTime. initViews must run before the load, click and touch methods, since it binds
 * the context and every view they use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Pull-to-refresh header over an expandable forum list that switches between all boards and
 * favorite boards, plus a slide-in search bar. The list's touch and scroll events drive the header.
 */
public class ForumListFragment extends BaseActivity implements View.OnTouchListener, AbsListView.OnScrollListener {
	View rootView;
	TextView clickToRefresh;
	TextView clickToRefreshText;

	/**
	 * Set only by startLoading, so ForumListHandler knows a successful load ends a pull refresh
	 * and must collapse the header.
	 */
	boolean waitingForLoad = false;
	/**
	 * Last loaded list; the handlers treat null as nothing on screen and show the inline retry
	 * prompt instead of a toast.
	 */
	CatAndForumList forumList = null;
	/**
	 * Copy of the "forum_type" preference, refreshed by applyTheme when the stored value changes.
	 */
	private String cachedForumType = null;
	ExpandableListView forumListView = null;
	ForumListAdapter forumAdapter = null;
	List<Map<String, String>> groupData = null;
	List<List<Map<String, String>>> childData = null;

	// search
	View searchLayout = null;
	TextView typeText = null;
	ImageView searchButton = null;
	EditText searchInputText = null;
	ImageView searchBack = null;
	ImageView searchVoice = null;
	TextView searchWindow = null;
	private boolean searchOpen = false;

	/**
	 * Index into typeNames: loadForums sets 0 (the first entry) and loadFavorites sets 1.
	 */
	int currentType = 0;
	List<String> typeNames = new ArrayList<String>();
	VoiceInput voiceHelper = null;

	TranslateAnimation slideInAnimation = null;
	TranslateAnimation slideOutAnimation = null;

	// pull down refresh
	private LinearLayout headLayout;
	private ImageView headArrow;
	private TextView headTips;
	private TextView headLastUpdated;
	/**
	 * Measured header height in pixels; a top padding of minus this value hides the header, and
	 * zero shows it fully.
	 */
	private int headHeight;
	/**
	 * Pull-to-refresh state; onTouch changes it, updateRefreshTime resets it to DONE, and
	 * updateHeader redraws the header from it.
	 */
	private int refreshState = DONE;// 下拉刷新状态
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/**
	 * Updated by onScroll; a pull is only tracked while this is 0, that is, while the list is
	 * scrolled to its top.
	 */
	private int firstVisibleItem;
	private boolean touchTracking;
	/**
	 * Set on entering RELEASE_To_REFRESH so that dragging back into PULL_To_REFRESH flips the
	 * arrow down again; cleared on ACTION_UP.
	 */
	private boolean pendingRefresh;
	/**
	 * Y position where tracking began; every drag distance is measured from here.
	 */
	private int touchStartY;
	private ProgressBar headProgress;

	private long lastLoadTime = 0;

	DropDownMenu.OnSelectListener typeListener = new ForumTypeListener(this);

	private Handler loadHandler = new ForumListHandler(this);

	public Handler favoriteHandler = new FavoriteListHandler(this);

	/**
	 * Measures a view before layout so its height is known early. A non-positive height (here
	 * WRAP_CONTENT, when no params exist) is measured UNSPECIFIED, giving the natural height.
	 */
	private void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout params measured against a parent spec of 0, which is
		// UNSPECIFIED mode with size 0.
		final int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		final int heightSpec;
		if (lpHeight > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		v.measure(widthSpec, heightSpec);
	}

	private void startSearch() {
		Intent searchIntent = new Intent();
		searchIntent.putExtra("keywords", searchInputText.getText().toString());
		searchIntent.setClass(context, SearchActivity.class);
		// Request code 601 lets handleActivityResult close the search bar when SearchActivity
		// returns RESULT_OK.
		activity.startActivityForResult(searchIntent, 601);
		animateLeftIn();
	}

	private void showSearchBar() {
		searchOpen = true;
		searchLayout.startAnimation(slideInAnimation);
		searchWindow.startAnimation(slideInAnimation);
		searchLayout.setVisibility(View.VISIBLE);
		typeText.setVisibility(View.GONE);
		searchWindow.setVisibility(View.VISIBLE);
	}

	private void initAnimations() {
		// Slides in from one full width of the view to the right over 200 ms; slideOutAnimation
		// runs the reverse.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnimation.setDuration(200);

		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutAnimation.setDuration(200);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void updateHeader() {
		switch (refreshState) {
		case RELEASE_To_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTips.setVisibility(View.VISIBLE);
			headLastUpdated.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnimation);
			headTips.setText(context.getResources().getString(R.string.release_to_refresh));
			break;

		case PULL_To_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTips.setVisibility(View.VISIBLE);
			headLastUpdated.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			// pendingRefresh is true only when the state has just fallen back from
			// RELEASE_To_REFRESH, so the arrow turned up there is rotated back down.
			if (pendingRefresh) {
				pendingRefresh = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(flipDownAnimation);
				headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
			} else {
				headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
			}
			break;

		case REFRESHING:
			// Zero top padding shows the whole header while loading runs.
			headLayout.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headTips.setText(context.getResources().getString(R.string.refresh_ing));
			headLastUpdated.setVisibility(View.VISIBLE);
			break;

		case DONE:
			// Pushes the header back above the list by its full height.
			headLayout.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			headTips.setText(context.getResources().getString(R.string.pull_down_refresh));
			headLastUpdated.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * These request codes match those issued here: 316 from the login hint, 601 from startSearch,
	 * and 203 from loadFavorites and FavoriteListHandler. A result other than RESULT_OK is
	 * ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 316) {
			loginHintText.setVisibility(View.GONE);
			loadForums();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 601) {
			closeSearch();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
			loadFavorites();
		}
	}

	public void initViews(Context context, View rootView) {
		super.bindContext(context);

		this.rootView = rootView;

		clickToRefresh = (TextView) rootView.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView) rootView.findViewById(R.id.click_to_refresh_text);
		clickToRefresh.setOnClickListener(this);

		headLayout = (LinearLayout) this.rootView.findViewById(R.id.pull_down_refresh);
		headArrow = (ImageView) this.rootView.findViewById(R.id.head_arrowImageView);
		headArrow.setMinimumWidth(70);
		headArrow.setMinimumHeight(50);

		headProgress = (ProgressBar) this.rootView.findViewById(R.id.head_progressBar);
		headTips = (TextView) this.rootView.findViewById(R.id.head_tipsTextView);
		headLastUpdated = (TextView) this.rootView.findViewById(R.id.head_lastUpdatedTextView);

		// Measuring here gives the header's height without waiting for a layout pass; the header
		// then starts hidden by a top padding of minus that height.
		measureView(headLayout);
		headHeight = headLayout.getMeasuredHeight();

		headLayout.setPadding(0, -1 * headHeight, 0, 0);
		headLayout.invalidate();

		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		extraLayout = (LinearLayout) this.rootView.findViewById(R.id.top_view);

		loadLayout = (LinearLayout) this.rootView.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) this.rootView.findViewById(R.id.load_pb);
		loadText = (TextView) this.rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);

		loginHintText = (TextView) this.rootView.findViewById(R.id.login_hint);
		loginHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginHintText.setOnClickListener(this);
		loginHintText.setVisibility(View.GONE);

		// 获取ExpandableListView控件

		forumListView = (ExpandableListView) rootView.findViewById(R.id.home_expandableListView);
		// childClickListener is set by a field initializer, so it already holds a
		// ForumChildClickListener here.
		forumListView.setOnChildClickListener(childClickListener);
		forumListView.setFocusable(false);
		// Touch and scroll events both come here: onScroll feeds firstVisibleItem, which onTouch
		// checks before tracking a pull.
		forumListView.setOnTouchListener(this);
		forumListView.setOnScrollListener(this);

		titleBar = rootView.findViewById(R.id.main_forum_bar_layout);

		// 搜索
		searchLayout = rootView.findViewById(R.id.main_forum_bar_search_layout);

		searchButton = (ImageView) rootView.findViewById(R.id.main_forum_bar_search_btn);
		searchButton.setOnClickListener(this);

		typeText = (TextView) rootView.findViewById(R.id.main_forum_bar_type_text);
		typeText.setOnClickListener(this);

		searchInputText = (EditText) rootView.findViewById(R.id.main_forum_bar_search_input_text);

		searchBack = (ImageView) rootView.findViewById(R.id.main_forum_bar_search_back);
		searchBack.setOnClickListener(this);

		searchVoice = (ImageView) rootView.findViewById(R.id.main_forum_bar_search_voice);
		searchVoice.setOnClickListener(this);

		searchWindow = (TextView) rootView.findViewById(R.id.main_forum_search_window);
		searchWindow.setVisibility(View.GONE);

		searchWindow.setOnClickListener(this);

		searchInputText.setOnKeyListener(new SearchKeyListener(this));

		typeNames.add("全部版块");
		typeNames.add("收藏版块");

		themeManager.getObservable().register(this);
		cachedForumType = AppPrefs.getString(context, "forum_type");
		applyTheme();

		// In CLASS_MODE the voice button is hidden and voiceHelper stays null; otherwise
		// voiceHelper is bound to the search input.
		if (MotanApplication.CLASS_MODE) {
			searchVoice.setVisibility(View.GONE);
		} else {
			voiceHelper = new VoiceInput(context, searchInputText);
		}

		initAnimations();
	}

	public void openPosts(String fid, String title) {
		Intent intent = new Intent(context, PostsListActivity.class);
		intent.putExtra("fid", fid);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		animateLeftIn();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();

		// Re-reads the stored board type only when it differs from the cached copy.
		if (!AppPrefs.getString(context, "forum_type").equals(cachedForumType)) {
			cachedForumType = AppPrefs.getString(context, "forum_type");
		}
	}

	public void loadForums() {
		// The list stays hidden until ForumListHandler receives a loaded list and shows it again.
		forumListView.setVisibility(View.GONE);
		currentType = 0;
		typeText.setText(typeNames.get(currentType));

		lastLoadTime = System.currentTimeMillis();
		new ForumLoader(context).loadForums(loadHandler);

		// Persists the chosen source under "forum_type"; loadFavorites stores "fav" there.
		AppPrefs.putString(context, "forum_type", "forum");
	}

	public void startLoading() {
		// Reloads through loadHandler whatever type is selected; waitingForLoad lets that
		// handler's success case end the pull refresh.
		new ForumLoader(context).reloadForums(loadHandler);
		waitingForLoad = true;
	}

	public long getLastLoadTime() {
		return lastLoadTime;
	}

	public void loadFavorites() {
		AppPrefs.putString(context, "forum_type", "fav");

		currentType = 1;
		typeText.setText(typeNames.get(currentType));
		forumListView.setVisibility(View.GONE);

		// An empty token means no login; request code 203 calls this method again after a
		// successful login.
		if ("".equals(AppPrefs.getToken(context))) {
			startLoginForResult(203);
		} else {
			lastLoadTime = System.currentTimeMillis();
			new ForumLoader(context).loadFavorites(favoriteHandler, "1");
		}
	}

	public void closeSearch() {
		searchInputText.setText("");
		searchOpen = false;
		searchLayout.setVisibility(View.GONE);
		typeText.setVisibility(View.VISIBLE);
		searchWindow.setVisibility(View.GONE);

		searchLayout.startAnimation(slideOutAnimation);
		searchWindow.startAnimation(slideOutAnimation);

		InputMethodUtil.hideSoftInput(context, searchInputText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_hint:
			startLoginForResult(316);
			break;
		case R.id.click_to_refresh:
			clickToRefresh.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			loadForums();
			break;
		case R.id.load_layout:
			loadForums();
			break;
		case R.id.main_forum_bar_search_btn:
			// The first tap only opens the bar; a tap while it is open sends the typed keywords to
			// SearchActivity.
			if (searchOpen) {
				startSearch();
			} else {
				showSearchBar();
			}
			break;
		case R.id.main_forum_bar_type_text:
			// Opens the type menu under the title bar with the current type preselected;
			// typeListener handles the choice.
			DropDownMenu.showWithSelection(context, titleBar, typeNames, typeListener, currentType);
			break;
		case R.id.main_forum_bar_search_back:
			closeSearch();
			break;
		case R.id.main_forum_bar_search_voice:
			voiceHelper.start(rootView);
			InputMethodUtil.hideSoftInput(context, v);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		firstVisibleItem = first;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the list shows its first row and no drag is already being
			// tracked.
			if (firstVisibleItem == 0 && !touchTracking) {
				touchTracking = true;
				touchStartY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int moveY = (int) event.getY();
			// A drag that reaches the top mid-gesture starts tracking from the current point, so
			// the pull is measured from there.
			if (!touchTracking && firstVisibleItem == 0) {
				touchTracking = true;
				touchStartY = moveY;
			}
			if (refreshState != REFRESHING && touchTracking && refreshState != LOADING) {
				if (refreshState == RELEASE_To_REFRESH) {
					// The drag distance is divided by 3 to resist the pull. With headHeight 60, a
					// 150 px drag gives 50, which is below 60, so the state falls back to
					// PULL_To_REFRESH.
					if ((moveY - touchStartY) / 3 < headHeight && moveY - touchStartY > 0) {
						refreshState = PULL_To_REFRESH;
						updateHeader();
					} else if (moveY - touchStartY <= 0) {
						refreshState = DONE;
						updateHeader();
					}
				}
				if (refreshState == PULL_To_REFRESH) {
					// Continuing the example, a 180 px drag gives 60, which reaches headHeight and
					// switches the state to RELEASE_To_REFRESH.
					if ((moveY - touchStartY) / 3 >= headHeight) {
						refreshState = RELEASE_To_REFRESH;
						pendingRefresh = true;
						updateHeader();
					} else if (moveY - touchStartY <= 0) {
						refreshState = DONE;
						updateHeader();
					}
				}
				// This check runs after the PULL check, so a state that leaves DONE here can only
				// reach RELEASE_To_REFRESH on a later move event.
				if (refreshState == DONE) {
					if (moveY - touchStartY > 0) {
						refreshState = PULL_To_REFRESH;
						updateHeader();
					}
				}
				if (refreshState == PULL_To_REFRESH) {
					// The header follows a third of the drag: a 150 px drag with headHeight 60
					// gives padding -60 + 50 = -10.
					headLayout.setPadding(0, -1 * headHeight + (moveY - touchStartY) / 3, 0, 0);
				}
				if (refreshState == RELEASE_To_REFRESH) {
					// Past the threshold the header keeps moving: a 240 px drag gives 80 - 60 = 20
					// px of padding above it.
					headLayout.setPadding(0, (moveY - touchStartY) / 3 - headHeight, 0, 0);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (refreshState != REFRESHING && refreshState != LOADING) {
				// Releasing short of the threshold hides the header without loading.
				if (refreshState == PULL_To_REFRESH) {
					refreshState = DONE;
					updateHeader();
				}
				if (refreshState == RELEASE_To_REFRESH) {
					// Releasing past the threshold keeps the header showing and starts the reload;
					// the load handler later calls updateRefreshTime to end it.
					refreshState = REFRESHING;
					updateHeader();
					startLoading();
				}
			}
			touchTracking = false;
			pendingRefresh = false;
			break;
		}
		// Returning false leaves the touch to the list, so it still scrolls normally.
		return false;
	}

	public boolean isSearchOpen() {
		return searchOpen;
	}

	// ExpandableListView的第二层列表点击监听器
	private ExpandableListView.OnChildClickListener childClickListener = new ForumChildClickListener(this);

	public void updateRefreshTime() {
		// Ends any pull refresh: updateHeader in DONE hides the header, and the last-updated text
		// gets the current local time.
		refreshState = DONE;
		headLastUpdated.setText(new StringBuilder(context.getResources().getString(R.string.lately_refresh)).append(new Date().toLocaleString()).toString());
		updateHeader();
	}

	/**
	 * Row last highlighted by ForumChildClickListener, which restores this row's background when
	 * another row is tapped.
	 */
	RelativeLayout pressedChild;

}
