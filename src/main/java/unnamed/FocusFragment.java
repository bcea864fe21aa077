/*
 * Drives a feed screen: an ad gallery with point indicators and a title sits in a header above a
 * pull-to-refresh list of posts, which can be switched between five categories. initViews must run
 * first; it binds every view, registers the listeners and starts the ad load. Post loads go
 * through PostsLoader with one of three handlers: FocusLoadHandler for first and category loads,
 * RefreshHandler for pull-to-refresh and LoadMoreHandler for later pages. Those handlers and
 * LoadMoreListener read and write this class's package-level fields, chiefly postsData, page,
 * currentType, needRebuild and loadingMore.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FocusFragment extends BaseActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private ViewPager viewPager = null;
	TextView clickToRefresh;
	TextView clickToRefreshText;
	PullToRefreshRightListView rightListView;
	LinearLayout focusLoadLayout;

	private View focusBar = null;
	private TextView recommendTitle, focusTypeText = null;
	private RadioGroup titlePointGroup = null;

	private LinearLayout headerLayout;
	RelativeLayout recommendLayout;
	ForumListAdapter forumAdapter;
	ForumPagedAdapter pagedAdapter;
	PostsLoader postsLoader;
	PostsDataBean postsData = null;
	RecommendGallery recommendGallery = null;
	AdAdapter adGalleryAdapter = null;
	/**
	 * Set when the category changes, so the next successful load replaces the adapter instead of
	 * feeding new data to the old one; FocusLoadHandler clears it after rebuilding.
	 */
	boolean needRebuild = false;
	/**
	 * True while a next-page request is outstanding; LoadMoreListener ignores scroll triggers
	 * while it is set, and finishLoadMore or LoadMoreHandler clears it.
	 */
	boolean loadingMore = false;
	/**
	 * typeTitles and typeKeys are parallel lists indexed by currentType and filled in initViews;
	 * the title is shown in focusTypeText and the key is sent to PostsLoader.
	 */
	List<String> typeTitles = new ArrayList<String>();
	List<String> typeKeys = new ArrayList<String>();
	/**
	 * Index into typeTitles and typeKeys; the value 4 selects ForumPagedAdapter instead of
	 * ForumListAdapter everywhere the list is bound or read.
	 */
	int currentType = 0;
	long lastLoadTime = 0;
	private ImageView unreadMarkView;

	private Button moChatButton,gameCenterButton;
	/**
	 * Held as a string because it is passed straight to PostsLoader; LoadMoreListener parses and
	 * advances it, and category changes and successful refreshes reset it to "1".
	 */
	String page = "1";

	/**
	 * Receives the replies to first and category loads.
	 */
	private Handler focusLoadHandler = new FocusLoadHandler(this);

	/**
	 * Loads ads through the AdManager singleton. On its callback it either fills the header
	 * gallery or, when no ads came back, hides the title and the point row; isRefresh is only
	 * passed through to AdManager.
	 */
	private void loadFocusData(boolean isRefresh) {

		final AdManager adManager = AdManager.getInstance();
		adManager.init(context);
		final Handler handler = new Handler();
		adManager.loadAds(handler, isRefresh, "2",
				new AdManager.AdCallback() {

					@Override
					public void call(Message msg) {
						AdAdapter albumAdapter = adManager
								.getAlbumAdapter(context);
						if (albumAdapter != null && albumAdapter.getRealCount() > 0) {
							adGalleryAdapter = albumAdapter;
							recommendTitle.setVisibility(View.VISIBLE);
							titlePointGroup.setVisibility(View.VISIBLE);
							recommendLayout.setVisibility(View.VISIBLE);
							buildPointIndicators(adGalleryAdapter.getRealCount());

							AdBean item = (AdBean) adGalleryAdapter
									.getItem(recommendGallery
											.getSelectedItemPosition());
							recommendTitle.setText(item.getAdTitle());

							recommendGallery.setAdapter(adGalleryAdapter);
							// Starting at realCount × 100 keeps the index a multiple of the ad
							// count, so with 4 ads the index 400 maps to indicator 400 % 4 = 0,
							// the first ad.
							recommendGallery.setSelection(
									adGalleryAdapter.getRealCount() * 100, false);
							// Advances the gallery by one on each tick that AdManager schedules;
							// the modulo wraps the last index back to 0.
							AdManager.Callback callback = new AdManager.Callback() {

								@Override
								public void call() {
									int currentPosition = (recommendGallery
											.getSelectedItemPosition() + 1)
											% recommendGallery.getCount();
									recommendGallery
											.setSelection(currentPosition);
								}
							};
							AdManager.getInstance().setRecommendTime(
									recommendGallery, callback);
						} else {
							// Only the title and points are hidden here; recommendLayout keeps
							// whatever visibility it had.
							recommendTitle.setVisibility(View.GONE);
							titlePointGroup.setVisibility(View.GONE);
						}

					}

				});
	}

	/**
	 * Ends a pull-to-refresh on failure paths by hiding the retry prompt and resetting the list's
	 * header and footer state; RefreshHandler calls it for every failure code.
	 */
	void finishRefresh() {
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);

		rightListView.onRefreshComplete();
		rightListView.refreshFooter();
	}

	/**
	 * Pushes postsData's forum list into the adapter that matches currentType, creating and
	 * binding a new one when none exists or needRebuild is set. It does not clear needRebuild;
	 * only FocusLoadHandler does. Called after a refresh and after a page is appended.
	 */
	void updateForumList() {
		if (currentType != 4) {
			if (needRebuild == false && forumAdapter != null) {
				forumAdapter.setData(postsData.getForumlist());
				rightListView.refreshFooter();
				rightListView.onDataLoaded();
			} else {
				forumAdapter = new ForumListAdapter(context,
						postsData.getForumlist());
				rightListView.bindAdapter(forumAdapter);
				rightListView.refreshFooter();
				rightListView.onDataLoaded();
			}
		} else {
			if (needRebuild == false && pagedAdapter != null) {
				pagedAdapter.setData(postsData.getForumlist());
				rightListView.refreshFooter();
				rightListView.onDataLoaded();
			} else {
				pagedAdapter = new ForumPagedAdapter(context,
						rightListView, postsData.getForumlist());
				rightListView.bindAdapter(pagedAdapter);
				rightListView.refreshFooter();
				rightListView.onDataLoaded();
			}
		}
	}

	void finishLoadMore() {
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		rightListView.onLoadMoreComplete();
		rightListView.refreshFooter();
		// Clearing the flag lets the next scroll trigger in LoadMoreListener start a request
		// again.
		this.loadingMore = false;
	}

	/**
	 * Rebuilds one radio point per ad, with ids 0 to n-1, then checks the point for the current
	 * gallery index modulo the count. galleryCount must be above zero or the modulo throws; the
	 * only caller shown passes a positive count.
	 */
	void buildPointIndicators(int galleryCount) {

		titlePointGroup.removeAllViews();
		titlePointGroup.clearCheck();

		for (int i = 0; i < galleryCount; i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.recommend_title_point, null);
			rb.setId(i);
			rb.setHeight(context.getResources().getDimensionPixelSize(
					R.dimen.recommend_rb_w));
			titlePointGroup.addView(rb);
		}

		RadioButton rb = (RadioButton) titlePointGroup
				.getChildAt(recommendGallery.getSelectedItemPosition()
						% galleryCount);
		rb.setChecked(true);

		AdBean item = (AdBean) adGalleryAdapter.getItem(recommendGallery
				.getSelectedItemPosition());
		recommendTitle.setText(item.getAdTitle());
	}

	/**
	 * Reloads the current category for a retry. Unlike onCategorySelected it keeps page and
	 * needRebuild, so it requests the page last reached and reuses the adapter.
	 */
	public void selectType(int type) {
		currentType = type;
		focusTypeText.setText(typeTitles.get(currentType));

		postsLoader = PostsLoader.getInstance();
		postsLoader.init(context);
		loadCategory(typeKeys.get(currentType));
	}

	/**
	 * Must be called once before any other method. It binds the context through the base class,
	 * finds every view, adds the header holding the gallery to the list, and wires this object as
	 * click, item-click and selection listener. Pulling stays disabled until FocusLoadHandler
	 * receives a reply.
	 */
	public void initViews(Context context, ViewPager viewPager, View rootView) {
		super.bindContext(context);
		this.viewPager = viewPager;

		focusBar = rootView.findViewById(R.id.main_focus_bar);

		focusTypeText = (TextView) rootView.findViewById(R.id.main_focus_type);
		focusTypeText.setOnClickListener(this);
		unreadMarkView = (ImageView) rootView.findViewById(R.id.unread_msg_mark);
		moChatButton = (Button) rootView.findViewById(R.id.btn_mochat);
		moChatButton.setOnClickListener(this);
		if (AppConfig.imEnabled == false) {
			moChatButton.setVisibility(View.GONE);
			unreadMarkView.setVisibility(View.GONE);
		}
		gameCenterButton = (Button) rootView.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		gameCenterButton.setVisibility(View.GONE);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		headerLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.right_list_header, null);
		recommendLayout = (RelativeLayout) headerLayout
				.findViewById(R.id.recommend_layout);
		titlePointGroup = (RadioGroup) headerLayout
				.findViewById(R.id.title_point);
		recommendTitle = (TextView) headerLayout
				.findViewById(R.id.recommend_title);
		recommendGallery = (RecommendGallery) headerLayout
				.findViewById(R.id.recommend_gallery);
		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(this.viewPager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);

		focusLoadLayout = (LinearLayout) rootView
				.findViewById(R.id.focus_load_layout);

		// loadLayout, loadProgress and loadText are not declared in this class, so they belong to
		// BaseActivity; they are taken from the list header rather than from the root view.
		loadLayout = (LinearLayout) headerLayout
				.findViewById(R.id.right_load_data);
		loadProgress = (ProgressBar) headerLayout
				.findViewById(R.id.right_load_pb);
		loadText = (TextView) headerLayout.findViewById(R.id.right_load_tv);

		clickToRefresh = (TextView) rootView.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView) rootView.findViewById(R.id.click_to_refresh_text);
		clickToRefresh.setOnClickListener(this);
		rightListView = (PullToRefreshRightListView) rootView
				.findViewById(R.id.right_list);
		rightListView.addHeaderView(headerLayout);
		rightListView.setOnRefreshListener(refreshListener);
		rightListView.setOnLoadMoreListener(loadMoreListener);
		rightListView.setPullEnabled(false);
		rightListView.setOnItemClickListener(this);

		rightListView.setLongClickable(true);
		rightListView.setFocusable(false);
		loadFocusData(false);

		// Five entries in a fixed order; their positions are the type numbers used by currentType,
		// the drop-down menu and the saved preference.
		typeTitles.add("");
		typeKeys.add("new");
		typeTitles.add("");
		typeKeys.add("hot");
		typeTitles.add("");
		typeKeys.add("reply");
		typeTitles.add("");
		typeKeys.add("digest");
		typeTitles.add("");
		typeKeys.add("");

		focusTypeText.setText(typeTitles.get(currentType));
		// Registers for theme changes, then applies the current theme once.
		themeManager.getObservable().register(this);
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * Shows the mark only for a positive unread count; INVISIBLE keeps its space in the layout.
	 */
	public void updateUnreadMark() {
		if(MessageManager.getUnreadCount()>0){
			unreadMarkView.setVisibility(View.VISIBLE);
		}else{
			unreadMarkView.setVisibility(View.INVISIBLE);
		}
	}

	public long getLastLoadTime() {
		return this.lastLoadTime;
	}

	/**
	 * Requests the given category at the current page through focusLoadHandler and stores
	 * currentType as a string preference.
	 */
	public void loadCategory(String category) {
		postsLoader = PostsLoader.getInstance();
		postsLoader.load(focusLoadHandler, category, page, false);
		AppPrefs.putString(context, "focus_currentType", currentType + "");
	}

	/**
	 * Starts a fresh category: it shows the loading state, resets page to 1 and sets needRebuild,
	 * so FocusLoadHandler binds a new adapter for the new list.
	 */
	public void onCategorySelected(int type) {
		showLoading();
		clickToRefresh.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		currentType = type;
		page = "1";
		needRebuild = true;
		focusTypeText.setText(typeTitles.get(type));
		loadCategory(typeKeys.get(type));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry after a failed load reloads both ads and posts. The full-screen load layout
		// appears only when neither posts nor the ad header are showing, and FocusLoadHandler
		// hides it again after any reply.
		case R.id.click_to_refresh:
			clickToRefresh.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);
			loadFocusData(true);
			selectType(currentType);
			if (postsData == null && recommendLayout.getVisibility() == View.GONE) {
				focusLoadLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_focus_type:
			// Opens the category menu anchored on the bar with the current type checked;
			// filterListener receives the choice.
			DropDownMenu.showWithSelection(context, focusBar, typeTitles,
					filterListener, currentType);
			break;
		// Opening chat needs a logged-in uid and all three stored IM values. If any of them is
		// missing, the login info is cleared and login starts for a result with request code 101.
		// Without a login, the message connection is dropped before login opens.
		case R.id.btn_mochat:
			if (AppConfig.imEnabled == false) {
				moChatButton.setVisibility(View.GONE);
				break;
			}
			if (AppConfig.imEnabled == true
					&& !"".equals(AppPrefs.getLoginUid(context))) {

				String im_name = AppPrefs.getString(context, "im_name");
				String im_token = AppPrefs.getString(context, "im_token");
				String ry_token = AppPrefs.getString(context, "ry_token");
				if (TextUtils.isEmpty(im_name) || TextUtils.isEmpty(im_token)
						|| TextUtils.isEmpty(ry_token)) {
					AppPrefs.clearLoginInfo(context);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent,
							101);
					animateLeftIn();
				} else {

					// 已登录的用户
					if (!MessageManager.getInstance().isConnected()) {
						// 未连接时联网连接融云
						super.showShortToast("");
						// Connects with the stored token only when MessageManager reports no
						// connection; the service and the chat screen are started either way.
						RongBaseContext.getInstance().connect(
								activity, ry_token);
					}
					// 开启IMInfoService服务
					activity.startService(new Intent(activity, IMInfoService.class));
					// 实现跳转
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				}
			} else {
				MessageManager.getInstance().disconnect(context);
				Intent intent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(intent,
						101);
				animateLeftIn();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the checked point and the title in step with the gallery; the point index is the
		// selected position modulo the real ad count.
		RadioButton rb = (RadioButton) titlePointGroup
				.getChildAt(recommendGallery.getSelectedItemPosition()
						% adGalleryAdapter.getRealCount());
		rb.setChecked(true);

		AdBean item = (AdBean) adGalleryAdapter.getItem(position);
		recommendTitle.setText(item.getAdTitle());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private PullToRefreshRightListView.OnRefreshListener refreshListener = new PullToRefreshRightListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// With nothing loaded yet there is nothing to refresh, so only the list state is
			// reset.
			if (postsData == null) {
				rightListView.onRefreshComplete();
				rightListView.refreshFooter();
				return;
			}
			// The cached list for the current category is deleted before page 1 is requested
			// through refreshHandler.
			StringBuilder cacheKey = new StringBuilder(AppConfig.getCachePrefix()).append(
					"").append(typeKeys.get(currentType)).append("");
			CacheManager.deleteCache(focusLoadLayout.getContext(),
					cacheKey.toString());
			postsLoader.loadRefresh(refreshHandler,
					typeKeys.get(currentType), "1");
		}
	};

	/**
	 * Created with this instance so the listener can read postsData and page and send its requests
	 * to loadMoreHandler.
	 */
	private PullToRefreshRightListView.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);
	Handler refreshHandler = new RefreshHandler(this);

	Handler loadMoreHandler = new LoadMoreHandler(this);

	/**
	 * 菜单选择监听器
	 */
	DropDownMenu.OnSelectListener filterListener = new DropDownMenu.OnSelectListener() {

		@Override
		public void onSelected(int position) {
			// Choosing the category already shown does nothing, so the list is neither reloaded
			// nor rebuilt.
			if (position != currentType) {
				onCategorySelected(position);
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A gallery tap reports the click first, then opens by ad type: type "2" opens a
		// one-thread detail screen, "7" opens a post list for the ad's fid, and any other type
		// opens its web URL.
		if (parent == recommendGallery) {
			AdBean item = (AdBean) adGalleryAdapter.getItem(position);
			AdManager.getInstance().reportAdClick(item.getAdID());

			if ("2".equals(item.getAdType())) {// 帖子广告
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				ArrayList<String> tids = new ArrayList<String>();
				ArrayList<String> titles = new ArrayList<String>();
				tids.add(item.getTid());
				titles.add(item.getAdTitle());
				intent.putStringArrayListExtra("tids", tids);
				intent.putStringArrayListExtra("titleNameList", titles);
				intent.putExtra("plateName",
						context.getString(R.string.merge_home_news));
				activity.startActivity(intent);
				animateLeftIn();
			} else if ("7".equals(item.getAdType())) {// 板块广告
				Intent intent = new Intent(context, PostsListActivity.class);
				intent.putExtra("", item.getFid());
				intent.putExtra("title", "");
				activity.startActivity(intent);
				animateLeftIn();
			} else {

				// If parsing throws, uri stays null and both intents are built without data.
				Uri uri = null;
				try {
					uri = Uri.parse(item.getWebUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				// Tries the stock browser component first; if starting it throws, for example
				// because that activity is absent, a plain ACTION_VIEW lets the system choose a
				// handler.
				try {
					browserIntent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					context.startActivity(browserIntent);
					animateLeftIn();
				} catch (Exception e) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(viewIntent);
					animateLeftIn();
					e.printStackTrace();
				}
			}
		} else if (parent == rightListView) {
			// List positions count the rows above the data. Positions from 2 upward shift down by
			// two, so position 5 opens item 3; position 0 becomes -1 and the range check below
			// returns.
			if (position - 2 >= 0) {
				position = position - 2;
			} else {
				position = position - 1;
			}
			Map<String, Object> map = null;
			// Type 4 reads from the paged adapter and every other type from the list adapter,
			// matching how updateForumList bound them.
			if (currentType != 4) {
				if (position < 0 || position > forumAdapter.getCount() - 1) {
					return;
				}
				map = forumAdapter.getDataItem(position);
			} else {

				if (position < 0 || position > pagedAdapter.getCount() - 1) {
					return;
				}
				map = pagedAdapter.getDataItem(position);
			}
			PostsBean data = (PostsBean) map.get("");
			// Each row map carries an isClick flag; the first tap sets it and recolors the title
			// in the tapped view at once.
			boolean isClick = (Boolean) map.get("isClick");
			if (isClick == false) {
				map.put("isClick", true);
				TextView textView = (TextView) view
						.findViewById(R.id.post_title);
				textView.setTextColor(context.getResources().getColor(
						R.color.post_title_click));
			}
			// 点击以后缓存起来
			StringBuilder cacheKey = new StringBuilder(AppConfig.getCachePrefix())
					.append("").append(data.getTid()).append("");
			// Saves the post under a key built from its tid, with type read and the current time,
			// then trims the read entries with the limit passed below.
			CacheBean cache = new CacheBean();
			cache.setCid(cacheKey.toString());
			cache.setJsonData(data.toString());
			cache.setCacheTime(System.currentTimeMillis() + "");
			cache.setType("read");
			CacheManager.saveCache(context, cache);
			CacheManager.trimCache(context,
					21,
					new String[] { "read" });

			// Passes every tid and subject of the loaded list plus the tapped index, so the detail
			// screen receives the whole list and not only the tapped post.
			ArrayList<String> tids = new ArrayList<String>();
			ArrayList<String> titles = new ArrayList<String>();
			List<Map<String, Object>> currentDatas = null;
			if (currentType != 4) {
				currentDatas = forumAdapter.getDataList();
			} else {
				currentDatas = pagedAdapter.getDataList();
			}
			for (Map<String, Object> temp : currentDatas) {
				PostsBean tempBean = (PostsBean) temp.get("");
				tids.add(tempBean.getTid());
				titles.add(tempBean.getSubject());
			}
			Intent intent = new Intent(context, ThreadDetailActivity.class);
			intent.putStringArrayListExtra("tids", tids);
			intent.putStringArrayListExtra("titleNameList", titles);
			intent.putExtra("position", position);
			intent.putExtra("plateName",
					context.getString(R.string.merge_home_news));

			activity.startActivity(intent);
			animateLeftIn();
		}
	}
}
