/*
 * Drives a personal-centre screen inside a given root view. The constructor binds a context and
 * calls initViews, which looks up the widgets, sizes the sliding cursor, builds four pages in a
 * ViewPager and selects the first tab. Tabs change through the four header views or by swiping,
 * and both paths go to selectTab. selectTab animates the cursor, switches the page and creates a
 * page's controller the first time its tab is shown. The login button's label and click action
 * follow loginState, which refreshUserState derives from the stored token and today's sign-in
 * record. Screens opened with request codes 101 and 506 return to onActivityResult, which
 * refreshes that state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;

/**
 * 个人中心View
 * 
 * 
 */
public class PersonCenterView extends BaseActivity  {
	// 根视图
	View rootView = null;
	// 设置按钮
	ImageView settingButton = null;
	// 用户头像
	ImageView userIcon = null;
	// 用户名
	TextView userNameView = null;
	// 更换背景按钮
	TextView switchBgView = null;
	// 我发表的
	TextView sentPostView = null;
	// 收藏
	TextView saveView = null;
	// 消息
	TextView messageView = null;
	// 追踪
	TextView trackView = null;
	// 消息提示
	ImageView unreadMark;
	// 页面切换容器
	ViewPager viewPager = null;
	// 滚动条
	ImageView cursorView = null;
	// 选项卡宽度
	private int tabWidth;
	// 消息未阅读提示标识
	private ImageView messageRightMark = null;
	// 滚动条初始偏移量
	private int tabOrigin = 0;
	// 选项卡偏移量1
	int tabOffset1 = tabOrigin * 2 + tabWidth;
	// 选项卡偏移量2
	int tabOffset2 = tabOffset1 * 2;
	// 选项卡偏移量3
	int tabOffset3 = tabOffset1 * 3;
	// 当前选项卡
	int currentTab = 0;
	// 我发表的
	PostListController postController = null;
	// 我收藏的
	SaveListController saveController = null;
	// 我的足迹
	TrackController trackController = null;
	// 我的消息
	MessageController messageController = null;
	/**
	 * Page roots created in initPages. Each one is handed to its controller when its tab is first
	 * selected, so initPages must run before selectTab.
	 */
	RelativeLayout postLayout;
	RelativeLayout saveLayout;
	RelativeLayout messageLayout;
	RelativeLayout trackLayout;
	// 登录按钮
	Button loginButton = null;

	Button mochatButton;
	/**
	 * setUnreadVisible calls this listener every time it runs, even when the visibility did not
	 * change, so it must not be null.
	 */
	private UnreadStateListener stateListener;
	// 登录状态
	int loginState = 0;

	/**
	 * bindContext runs first because initViews and the methods it calls read the bound context and
	 * activity.
	 */
	public PersonCenterView(Context context, View rootView,UnreadStateListener stateListener) {
		super.bindContext(context);
		this.rootView = rootView;
		this.stateListener = stateListener;
		initViews();
	}

	/**
	 * 根据选项卡调整滚动条的位置
	 * 
	 * @param index
	 */
	private void moveCursorTo(int index) {
		// Selecting the current tab does nothing. Otherwise the branches below take the start
		// offset from currentTab and the end offset from index. Example: a 1080 px wide screen
		// gives tabWidth 270 and offsets 270, 540 and 810, so going from tab 1 to tab 3 slides the
		// cursor from 270 px to 810 px.
		if (index != currentTab) {
			Animation animation = null;
			switch (index) {
			case 0:
				if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
				}
				break;
			case 1:
				if (currentTab == 0) {
					animation = new TranslateAnimation(tabOrigin, tabOffset1, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
				}
				break;
			case 2:
				if (currentTab == 0) {
					animation = new TranslateAnimation(tabOrigin, tabOffset2, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
				} else if (currentTab == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
				}
				break;
			case 3:
				if (currentTab == 0) {
					animation = new TranslateAnimation(tabOrigin, tabOffset3, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
				} else if (currentTab == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
				}
				break;
			}
			// currentTab is updated before the animation starts. A second selectTab call for the
			// same index therefore returns at the check above without animating again.
			currentTab = index;
			// setFillAfter keeps the cursor drawn at the end offset after the 300 ms animation,
			// because the view's layout position never moves. Each later animation therefore
			// starts from the offset of the tab being left.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursorView.startAnimation(animation);
		}
	}

	/**
	 * 打开activity
	 * 
	 * @param cls
	 */
	private void openActivity(Class cls) {
		Intent intent = new Intent(context, cls);
		// With request code 101, a RESULT_OK return refreshes the user state in onActivityResult.
		activity.startActivityForResult(intent, 101);
		animateLeftIn();
	}

	/**
	 * 选择对应选项卡
	 * 
	 * @param index
	 */
	private void selectTab(int index) {
		moveCursorTo(index);
		// Moving the pager may report the page back through PageChangeListener, which calls this
		// method again. The cursor check and the null checks below make that second call change
		// nothing.
		viewPager.setCurrentItem(index);
		switch (index) {
		case 0:
			// Controllers are created and loaded only on the first visit to a tab. Later visits
			// keep the content already loaded.
			if (postController == null) {
				postController = new PostListController();
				postController.init(context, postLayout);
				postController.loadData();
			}
			break;
		case 1:
			if (saveController == null) {
				saveController = new SaveListController();
				saveController.init(context, saveLayout);
				saveController.loadData();
			}
			break;
		case 2:
			if (messageController == null) {
				messageController = new MessageController(context, messageLayout);
				messageController.loadData();
			}
			// Opening the messages tab always clears the right-hand unread mark and notifies
			// stateListener.
			setUnreadVisible(false);
			break;
		case 3:
			if (trackController == null) {
				trackController = new TrackController();
				trackController.init(context, trackLayout);
				trackController.loadData();
			}
			break;
		}// end of switch
	}

	/**
	 * 初始化子页面
	 */
	private void initPages() {
		// Page order here must match the tab indices 0 to 3 used by selectTab and by the header
		// clicks.
		ArrayList<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		postLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
		saveLayout = (RelativeLayout) inflater.inflate(R.layout.my_post_thread_view, null);
		messageLayout = (RelativeLayout) inflater.inflate(R.layout.person_center_mymessage_layout, null);
		trackLayout = (RelativeLayout) inflater.inflate(R.layout.main_person_center_track, null);
		pages.add(postLayout);
		pages.add(saveLayout);
		pages.add(messageLayout);
		pages.add(trackLayout);
		PagerViewAdapter adapter = new PagerViewAdapter(pages);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 切换登录按钮状态
	 * 
	 * @param state 0：未登录，1：未签到，2：已签到
	 */
	private void updateLoginButton(int state) {
		// Stored so that onClick can choose between opening login (0) and opening sign-in (1 or
		// 2).
		loginState = state;
		switch (state) {
		case 0:
			loginButton.setText(R.string.login);
			// 替换图标为默认图标
			loadUserIcon();
			// Only refreshUserState calls this method, and it picks state 0 only when no token is
			// stored. In that case loadUserIcon above shows the default icon, and this line resets
			// the name to a placeholder.
			userNameView.setText("昵称");
			break;
		case 1:
			loginButton.setText(R.string.use_sign);
			break;
		case 2:
			loginButton.setText(R.string.use_signed);
			break;
		}
	}

	/**
	 * 初始化滚动条
	 */
	private void initCursor() {
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
		// The cursor is a quarter of the display width, one slot per tab. tabWidth takes the same
		// value, so the offsets below are whole multiples of a tab.
		para.width = activity.getWindowManager().getDefaultDisplay().getWidth() / 4 ;
		cursorView.setLayoutParams(para);// 设置动画条宽度
		tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With tabOrigin 0, tabOffset1 equals tabWidth, and tabOffset2 and tabOffset3 are two and
		// three tab widths. These fields stay 0 until this runs, because their initialisers read
		// tabWidth before it is set, so initCursor must run before any moveCursorTo.
		tabOrigin = 0;
		tabOffset1 = tabOrigin * 2 + tabWidth;
		tabOffset2 = tabOffset1 * 2;
		tabOffset3 = tabOffset1 * 3;
		Matrix matrix = new Matrix();
		matrix.postTranslate(tabOrigin, 0);// 移动到初始位置
		cursorView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 从其他界面返回时的回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler) {
		// 修改资料返回
		if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
			// 更新用户信息,用户状态
			refreshUserState();
		}
		else if ((requestCode == 506) && (resultCode == Activity.RESULT_OK)) {
			// 更新用户信息,用户状态
			refreshUserState();
		}
	}

	/**
	 * 设置用户图像
	 * 
	 * @param bitmap
	 */
	public void setUserIcon(Bitmap bitmap) {
		// Every bitmap passes through BitmapUtils.toAvatarBitmap with the value 180 before it is
		// shown.
		userIcon.setImageBitmap(BitmapUtils.toAvatarBitmap(context, bitmap, 180));
	}

	/**
	 * 更新消息提醒
	 * 
	 * @param numberBean
	 */
	public void refreshNotice(NoticeNumBean numberBean) {
		// A null bean leaves the mark as it is. A positive my-post count or pm count turns the
		// mark on, and zero for both turns it off. The user state is refreshed in every case.
		if (numberBean != null) {
			int myPost = numberBean.getMypost();
			int messageNum = numberBean.getPm();
			if (myPost > 0 || messageNum > 0) {
				setUnreadVisible(true);
			} else {
				setUnreadVisible(false);
			}
		}
		refreshUserState();
	}

	/**
	 * 设置右侧消息提醒
	 * 
	 * @param visible
	 */
	public void setUnreadVisible(boolean visible) {
		if (visible) {
			messageRightMark.setVisibility(View.VISIBLE);
		} else {
			messageRightMark.setVisibility(View.GONE);
		}
		stateListener.onStateChanged(visible);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		settingButton = (ImageView) rootView.findViewById(R.id.person_center_setting);
		settingButton.setOnClickListener(this);
		messageRightMark = (ImageView) rootView.findViewById(R.id.person_center_myMessage_right);
		userIcon = (ImageView) rootView.findViewById(R.id.person_center_user_icon);
		userIcon.setOnClickListener(this);
		userNameView = (TextView) rootView.findViewById(R.id.person_center_user_name);
		switchBgView = (TextView) rootView.findViewById(R.id.person_center_switch_bg);
		sentPostView = (TextView) rootView.findViewById(R.id.person_center_mySendedPost);
		sentPostView.setOnClickListener(this);
		saveView = (TextView) rootView.findViewById(R.id.person_center_mySave);
		saveView.setOnClickListener(this);
		messageView = (TextView) rootView.findViewById(R.id.person_center_myMessage);
		messageView.setOnClickListener(this);
		trackView = (TextView) rootView.findViewById(R.id.person_center_myTrack);
		trackView.setOnClickListener(this);
		viewPager = (ViewPager) rootView.findViewById(R.id.person_center_content_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		cursorView = (ImageView) rootView.findViewById(R.id.person_center_cursor);
		loginButton = (Button) rootView.findViewById(R.id.person_center_login_btn);
		loginButton.setOnClickListener(this);
		mochatButton = (Button) rootView.findViewById(R.id.btn_mochat);
		// When IM is disabled the chat button is hidden. onClick checks the flag again at click
		// time.
		if(!AppConfig.imEnabled){
			mochatButton.setVisibility(View.GONE);
		}
		mochatButton.setOnClickListener(this);
		unreadMark = (ImageView) rootView.findViewById(R.id.unread_msg_mark);

		// Order matters here. Widgets are looked up first, the cursor offsets are computed before
		// selectTab can animate, and the pages exist before selectTab hands them to a controller.
		// With currentTab 0, selectTab(0) plays no animation and only builds the first controller.
		initCursor();
		initPages();
		selectTab(currentTab);
		updateImMark();
	}
	
	public void updateImMark() {
		// This mark is separate from messageRightMark and follows only MessageManager's unread
		// count.
		if (MessageManager.getUnreadCount() > 0) {
			unreadMark.setVisibility(View.VISIBLE);
		} else {
			unreadMark.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 检查登录签到状态，并更新界面
	 */
	public void refreshUserState() {
		// 获取token
		String token = AppPrefs.getToken(context);
		// A missing or empty token counts as logged out.
		if ((token == null) || ("".equals(token))) {
			// 未登录状态
			updateLoginButton(0);
		} else {
			// 更新用户名
			userNameView.setText(AppPrefs.getUserName(context));
			// 加载用户图像
			loadUserIcon();

			// 获取用户签到记录
			String uid = AppPrefs.getString(context, AppPrefs.getUserName(context));
			// The sign-in record is read from a preference key equal to the stored user name. An
			// empty result counts as not signed today.
			if (!"".equals(uid)) {
				// 检查签到状态
				if (UserStateChecker.isSignedToday(uid)) {
					// 今日已签到
					updateLoginButton(2);
				} else {
					// 今日未签到
					updateLoginButton(1);
				}
			} else {
				// 今日未签到
				updateLoginButton(1);
			}
		}
	}

	/**
	 * 加载用户头像
	 */
	public void loadUserIcon() {
		Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.default_user_icon)).getBitmap();
		String token = AppPrefs.getToken(context);
		if ((token == null) || ("".equals(token))) {
			setUserIcon(bitmap);
		}else{
			// The default icon is shown first, so an earlier avatar is replaced even when no URL
			// is stored or the loader returns no bitmap at once.
			setUserIcon(bitmap);
			// 获取用户图像地址
			String userIconUrl = AppPrefs.getString(context, "userinfo_avtUrl");
			if (!"".equals(userIconUrl)) {

				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.init(context);
				// A non-null result is shown at once. A null result leaves the default icon in
				// place. This view is passed to ImageLoadCallback.
				bitmap = imageLoader.loadBitmap(userIconUrl, userIconUrl, ImageLoaderConfig.ImageType.TYPE_0, null, 0, 0, 0, false, new ImageLoadCallback(this));

				if (bitmap != null) {
					// 设置用户头像(异步图像获取)
					setUserIcon(bitmap);
				}
			}
		}
	}

	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View button) {
		// super.onClick runs before any of the branches below.
		super.onClick(button);
		switch (button.getId()) {
		case R.id.person_center_setting:
			openActivity(SetActivity.class);
			break;
		case R.id.person_center_user_icon:
			// 打开个人资料界面
			Intent intent = new Intent(context, PersonalInfoActivity.class);
			activity.startActivity(intent);
			animateLeftIn();

			break;
		case R.id.person_center_login_btn:
			// States 1 and 2 both open the sign-in screen with request code 506, after checking
			// the token again. Login uses request code 101. Both codes refresh the user state on
			// RESULT_OK.
			switch (loginState) {
			// 登录
			case 0:
				// 进入登录界面
				Intent loginIntent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(loginIntent, 101);
				animateLeftIn();
				break;
			// 签到
			case 1:
			case 2:
				String token = AppPrefs.getToken(context);
				if ((token == null) || ("".equals(token))) {
					showShortToast(R.string.login_tip);
				} else {
					// 进入签到界面
					Intent signIntent = new Intent(context, SignActivity.class);
					activity.startActivityForResult(signIntent, 506);
					animateLeftIn();
				}
				break;
			}
			break;
		case R.id.person_center_mySendedPost:
			selectTab(0);
			break;
		case R.id.person_center_mySave:
			selectTab(1);
			break;
		case R.id.person_center_myMessage:
			selectTab(2);
			break;
		case R.id.person_center_myTrack:
			selectTab(3);
			break;
		case R.id.btn_mochat:
			// The IM flag is checked again at click time. When it is off, the button is hidden and
			// nothing else happens.
			if (!AppConfig.imEnabled) {
				mochatButton.setVisibility(View.GONE);
			} else if (AppConfig.imEnabled) {
				if (!"".equals(AppPrefs.getToken(context))) {
					String name = AppPrefs.getString(context, "im_name");
					String imToken = AppPrefs.getString(context, "im_token");
					String token = AppPrefs.getString(context, "ry_token");
					// All three stored IM values must be non-empty. Otherwise the login info is
					// cleared and the login screen opens with request code 101.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(imToken) && !TextUtils.isEmpty(token)) {
						// Connects only when MessageManager reports no connection. It then starts
						// IMInfoService and opens the chat screen without waiting for the
						// connection to finish.
						if (!MessageManager.getInstance().isConnected()) {
							super.showShortToast("连接服务器...");
							RongBaseContext.getInstance().connect(activity, token);
						}
						Intent serviceIntent = new Intent(activity, IMInfoService.class);
						activity.startService(serviceIntent);

						Intent chatIntent = new Intent(activity, MainActivity.class);
						activity.startActivity(chatIntent);
					} else {
						AppPrefs.clearLoginInfo(context);
						Intent loginIntent = new Intent(context, LoginActivity.class);
						activity.startActivityForResult(loginIntent, 101);
						animateLeftIn();
					}
				} else {
					// With an empty token, the IM connection is dropped before the login screen
					// opens.
					MessageManager.getInstance().disconnect(context);
					Intent loginIntent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(loginIntent, 101);
					animateLeftIn();
				}
			}
			break;
		}
	}

	/**
	 * 选项卡变化侦听器
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 滑动页面后调用
		@Override
		public void onPageSelected(int index) {
			// Swiping to a page goes through the same selectTab as the header clicks, so the
			// cursor, page and controllers stay in step.
			selectTab(index);
		}
	}
	/**
	 * Receives the new state of the right-hand unread mark each time setUnreadVisible runs.
	 */
	public interface UnreadStateListener{
		void onStateChanged(boolean hasUnread);
	}
}
