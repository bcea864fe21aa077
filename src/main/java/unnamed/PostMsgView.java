/*
 * Screen for writing a new forum post. It collects a title, content, image attachments, an
 * optional location and a chosen board or subject type, then hands them to PostSender, whose
 * progress messages come back through SendHandler. initView must run first, since it binds the
 * views and creates ImageAttachments, and loadDetail or showDetail must run before submitPost,
 * since they set postSender. The board list is requested from ThemeFetcher through themeHandler.
 * The location comes from a location client at start-up or from the location screen's result.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.List;

public class PostMsgView extends PostMsgBase {
	private View rootView=null;
	private View contentView;
	private TextView errorHint;
	private TextView sendText;
	TextView themeText;
	private TextView emptyHint;
	private View loadingView;
	private TextView locationText;

	
	/**
	 * Decides what tapping click_to_refresh does: 0 reloads the detail, 1 goes back, and any other
	 * value opens login.
	 */
	private int loadState=0;// 数据加载的返回结果
	private PostSender postSender;// 发帖
	private LocationClient locationHelper=null;// 获取位置信息的服务
	private LocationListener locationListener=new LocationListener();// 位置信息监听
	private GridView picGrid=null;// 附件gallery
	private ImageAttachments imageAttachments=null;// 附件列表

	PostDetailDataInfo postDetail;

	/**
	 * When true, submitPost passes null instead of locationText as the location.
	 */
	private boolean locationDeleted;// 地址是否已经被删除
	
	/**
	 * While false, tapping the theme row only shows a toast instead of the drop-down.
	 */
	boolean themeLoaded=false;// 是否已经加载完板块
	List<HomeChildren> themeChildren=null;// 板块列表
	private VoiceInput voiceInput;
	private String selectedFid=null;// 选中主题的id号
	private String selectedTypeId=null;// 选中主题的主题分类id号
	String themeName=null;// 选中的主题的名字

	private View sendLoading=null;// 发布按钮上的小圆圈
	boolean finishAfterSend=false;// 是否发帖完成之后就finish掉

	@SuppressLint("HandlerLeak")
	private Handler themeHandler = new ThemeLoadHandler(this);

	@SuppressLint("HandlerLeak")
	protected Handler sendHandler = new SendHandler(this);

	/**
	 * Null or empty input clears the text and shows the input hint instead. setFlags replaces the
	 * paint's flags with the underline flag alone, on every call.
	 */
	private void setLocationText(CharSequence location){
		if(location!=null&&(!"".equals(location))){
			locationText.setText(location);
		}else{
			locationText.setText("");
			locationText.setHint(R.string.please_input_location);
		}
		TextPaint tp = locationText.getPaint();
		tp.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Shows nothing while postDetail is null. Only the first theme type is shown, and its type id is
	 * kept as the view tag.
	 */
	private void showThemeType() {
		if (postDetail != null && postDetail.getThemetype() != null
				&& postDetail.getThemetype().size() > 0) {
			themeText.setVisibility(View.VISIBLE);
			themeText.setOnClickListener(this);
			themeText.setText(postDetail.getThemetype().get(0).getTypeName());
			themeText.setTag(postDetail.getThemetype().get(0).getTypeId());
		}
	}

	// ///////////////////////////////////////////
	// 弹出值选中的主题类型树
	// ///////////////////////////////////////////
	PopupWindow subForumPopup = null;
	/**
	 * Position picked in the theme list, or -1 before any pick. getView highlights this row, and
	 * while it is -1 it matches rows by themeName and selectedFid instead.
	 */
	int selectedIndex=-1;
	PopupWindow themePopup=null;
	MyListView forumList=null;
	int pageIndex=0;

	/**
	 * Sending flag, button state and spinner change together, so handleBackPressed and submitPost
	 * see a send in progress exactly while the spinner shows.
	 */
	private void showSending() {
		sending = true;
		sendText.setEnabled(false);
		sendLoading.setVisibility(View.VISIBLE);
	}

	final void hideSending() {
		sending = false;
		sendText.setEnabled(true);
		sendLoading.setVisibility(View.GONE);
	}

	/**
	 * Empties titleEdit, so callers needing the title must read it before calling this.
	 */
	final void clearInput(){
		titleEdit.setText("");
		contentEdit.setText("");
		imageAttachments.clear();
	}
	
	/**
	 * Relies on themeAdapter, which only showThemePopup creates. The popup is as wide as themeText
	 * and opens just below it: with themeText at window (40, 300) and 60px tall, its top-left is
	 * (40, 360).
	 */
	private void showSubForumPopup() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.sub_forum_pop_win, null);
		ListView subForumList = (ListView) contentView
				.findViewById(R.id.sub_forum_list);
		subForumList.setAdapter(themeAdapter);
		subForumList.setOnItemClickListener(new SubForumItemListener(this));
		subForumPopup = new PopupWindow(contentView,
				themeText.getWidth(), LayoutParams.WRAP_CONTENT, true);
		subForumPopup.setBackgroundDrawable(new BitmapDrawable());
		int[] location=new int[2];
		themeText.getLocationInWindow(location);
		subForumPopup.showAtLocation(
				(View) activity.findViewById(R.id.post_msg_view), Gravity.TOP
						| Gravity.LEFT, location[0], location[1]+themeText.getHeight());
		subForumPopup.update();
	}

	// ///////////////////////////////////////////
	// theme类型列表
	// ///////////////////////////////////////////
	ListView themeList = null;
	private ThemeAdapter themeAdapter;

	private void showThemePopup() {
		View themeLayout = rootView
				.findViewById(R.id.post_theme_layout);
		// Built only on the first call and reused afterwards, so its size comes from the layout at
		// that first opening. The height is the space below the theme row minus 50dp: with a
		// 1600px root, the row bottom at 300px and density 2, 1600 - 300 - 100 = 1200px.
		if (themePopup == null) {
			// 列表高度为剩余高度减去50dp
			int popHeight = (int) (rootView.getHeight() - themeLayout.getBottom()
					- 50.0F * context.getResources().getDisplayMetrics().density);
			themePopup = new PopupWindow(context);
			themePopup.setWidth(themeLayout.getWidth());
			themePopup.setHeight(popHeight);
			themeList = new ListView(context);
			themeList.setPadding(10,0,10,20);
			themeList.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, popHeight));
			themeList.setDivider(new BitmapDrawable());// 去掉分割线
			themeList.setDividerHeight(2);
			themeList.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
			// The adapter keeps the list themeChildren referred to at this moment, and it also
			// serves as the click listener.
			ThemeAdapter adapter=themeAdapter=new ThemeAdapter(themeChildren);
			themeList.setAdapter(adapter);
			themeList.setOnItemClickListener(adapter);
			themeList.setSelector(R.drawable.common_list_bg_selector);// 设置item按下去的动画
			themeList.setDivider(context.getResources().getDrawable(R.drawable.write_post_forum_theme_div));
			themeList.setDividerHeight(2);
			themePopup.setContentView(themeList);
			themePopup.setBackgroundDrawable(new BitmapDrawable());
			themePopup.setFocusable(true);
			themePopup.setOutsideTouchable(false);
		}
		themePopup.update();
		themePopup.showAsDropDown(themeLayout, 0, 0);
	}

	// ///////////////////////////////////////////
	// 启动其它activity的回调部分
	// ///////////////////////////////////////////
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches the attachments first, whatever request code the branches below
		// match.
		imageAttachments.onActivityResult(requestCode, resultCode, data);
		// 313 is the request code startLoginForResult is given here; after a successful login the
		// hints are hidden and the detail reloaded.
		if (resultCode == Activity.RESULT_OK && requestCode == 313) {
			errorHint.setVisibility(View.GONE);
			emptyHint.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadDetail();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
			// With delete false and no address extra, result is null, and "".equals(null) is
			// false, so setLocationText(null) shows the hint.
			String result = data.getStringExtra("adress");
			locationDeleted=data.getBooleanExtra("delete", false);
			if(locationDeleted){
				setLocationText("");
			}
			else if(!("".equals(result))){
				setLocationText(result);
			}
		}
	}

	// ///////////////////////////////////
	// 逻辑处理
	// ///////////////////////////////////
	public void initView(Context context, View contentView) {
		super.bindContext(context);
		// The location client starts only when the stored preference is "yes"; otherwise the
		// location is marked deleted, so posts carry none.
		if("yes".equals(AppPrefs.getString(this.context, "location"))){
			locationDeleted=false;
			locationHelper=new LocationClient(this.context, locationListener);
			locationHelper.start();
		}else{
			locationDeleted=true;
		}
		// rootView and contentView are the same view; showDetail makes it visible.
		this.rootView = this.contentView = contentView;
		// Stays hidden until setTheme picks a theme.
		backButton = (ImageView) rootView.findViewById(R.id.post_back);// 隐藏返回按钮，当选中主题之后显示
		backButton.setVisibility(ImageView.GONE);
		backButton.setOnClickListener(this);
		sendText = (TextView) rootView.findViewById(R.id.post_send_tv);
		sendText.setOnClickListener(this);
		rootView.findViewById(R.id.post_content_voice_iv).setOnClickListener(this);
		locationText=(TextView)rootView.findViewById(R.id.post_add_location_tv);
		setLocationText("");
		locationText.setOnClickListener(this);
		titleBar = rootView.findViewById(R.id.post_title_bar);
		titleBar.setOnClickListener(this);// 空白的地方收起键盘
		themeText = (TextView) rootView.findViewById(R.id.post_theme_tv);
		rootView.findViewById(R.id.post_theme_layout).setOnClickListener(this);
		titleEdit = (EditText) rootView.findViewById(R.id.post_title_et);
		contentEdit = (EditText) rootView.findViewById(R.id.post_content_et);
		picGrid = (GridView) rootView.findViewById(R.id.post_add_pic_gallery);
		imageAttachments = new ImageAttachments();
		imageAttachments.init(activity, picGrid);

		sendLoading = rootView.findViewById(R.id.post_send_loading);
		sendLoading.setVisibility(View.GONE);
		sendLoading.setOnClickListener(this);

		// In this mode the location and voice controls are hidden and voiceInput stays null, so
		// every later use of it checks the mode or null first.
		if(MotanApplication.CLASS_MODE){
			locationText.setVisibility(View.GONE);
			rootView.findViewById(R.id.post_content_voice_iv).setVisibility(View.GONE);
		}else{
			voiceInput=new VoiceInput(context,contentEdit);
		}

		themeManager.getObservable().register(this);

		// The base refreshData does nothing, so this has no effect unless a subclass overrides it.
		refreshData();
	}
	
	public void saveInstanceState(Bundle outState){
		// restoreInstanceState reads postDetail back under the same key.
		outState.putSerializable("postdatainfo", postDetail);
		if(imageAttachments!=null){
			imageAttachments.saveState(outState);
		}
	}
	public void setTheme(String themeName, String fid, String typeId) {
		// Starts a fresh board list fetch, then records the given theme as the current choice and
		// shows the back button.
		loadThemeList();
		this.selectedFid=fid;
		this.selectedTypeId=typeId;
		this.themeName=themeName;
		themeText.setText(themeName);
		backButton.setVisibility(ImageView.VISIBLE);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}
	
	public void restoreInstanceState(Bundle inState) {
		System.out.println("PostMsgView------onRestoreInstanceState");
		if(imageAttachments!=null){
			imageAttachments.restoreState(inState);
		}
		// Restoring also rebinds postSender through showDetail, so submitPost can run after a
		// restore.
		postDetail=(PostDetailDataInfo)inState.getSerializable("postdatainfo");
		showDetail();
	}

	// ///////////////////////////////////////////////
	// 成员函数
	// ///////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	public void loadThemeList() {
		new ThemeFetcher(context).fetch(themeHandler);
	}

	public void loadDetail() {
		// PostSender is a shared instance; binding it to this context must happen before
		// submitPost calls send.
		postSender = PostSender.getInstance();
		postSender.bind(context);
	}

	public void showDetail() {
		postSender = PostSender.getInstance();
		postSender.bind(context);
		contentView.setVisibility(View.VISIBLE);
		showThemeType();
	}

	public void submitPost() {
		// A second tap while sending only posts message 1 to sendHandler and returns, so no second
		// send starts.
		if (sending) {
			sendHandler.sendEmptyMessage(1);
			return;
		}
		// Checked in order title, content, board, with one toast for the first gap; a
		// blank-looking title of spaces passes.
		if ("".equals(titleEdit.getText().toString())) {
			showLongToast(R.string.subject_hint);
		} else if ("".equals(contentEdit.getText().toString())) {
			showLongToast(R.string.message_hint);
	    } else if (selectedFid == null || "".equals(selectedFid)) {
			showLongToast(R.string.choose_theme);
		} else {
			threadBean.setSubject(titleEdit.getText().toString());
			threadBean.setMessage(contentEdit.getText().toString());
			threadBean.setFid(selectedFid);
			threadBean.setTypeid(selectedTypeId);
			showSending();
			// locationDeleted comes from the preference at start-up or from the location screen's
			// delete flag.
			if(locationDeleted){
				postSender.send(sendHandler, threadBean, postDetail,imageAttachments, imageAttachments.getPaths(),null);
			}else{
				postSender.send(sendHandler, threadBean, postDetail,imageAttachments, imageAttachments.getPaths(),locationText.getText());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base handles the confirmation dialog ids first; they fall to default here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.click_to_refresh:// 网络请求错误点击刷新
			if (loadState == 0) {
				errorHint.setVisibility(View.GONE);
				emptyHint.setVisibility(View.GONE);
				loadDetail();
			} else if (loadState == 1) {
				errorHint.setVisibility(View.GONE);
				emptyHint.setVisibility(View.GONE);
				handleBackPressed();
			}else{
				startLoginForResult(313);
			}
			break;
		case R.id.load_layout:
			loadDetail();
			break;
		case R.id.login_hint:
			startLoginForResult(313);
			break;
		case R.id.post_title_bar:// 点击标题栏的左右空白，收起键盘
			InputMethodUtil.hideSoftInput(context, v);
			break;
		case R.id.post_back:
			handleBackPressed();
			break;
		case R.id.post_send_tv:// 发送帖子，未登录时先跳转登录
			InputMethodUtil.hideSoftInput(context, v);
			// An empty token sends the user to login with request code 101 instead of posting.
			if("".equals(AppPrefs.getToken(context))){
				Intent intent = new Intent(context, LoginActivity.class);
				activity.startActivityForResult(intent, 101);
				animateLeftIn();
			}else{
				submitPost();
			}
			break;
		case R.id.post_theme_layout:// 选中要发布的主题
			if (themeLoaded) {
				InputMethodUtil.hideSoftInput(context, v);
				showThemePopup();
			} else {
				Toast.makeText(context, "还没有获取到板块列表信息", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.post_content_voice_iv:
			if(!MotanApplication.CLASS_MODE){
				voiceInput.start(rootView);
			}
			break;
		case R.id.post_add_location_tv:
			Intent intent=new Intent(context,LocationActivity.class);
			activity.startActivityForResult(intent, 600);
			animateLeftIn();
			break;
		case R.id.theme_type:// 选择不同的主题类型
			showSubForumPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * Lists boards and subject types as an indented tree; rows also act as click targets, and only
	 * rows with a node level above 0 can be picked.
	 */
	class ThemeAdapter extends BaseAdapter implements
	OnItemClickListener{
		public final class ThemeViewHolder {
			public TextView nameView;
			public ImageView markView;
		}
		List<HomeChildren> items=null;
		public ThemeAdapter(List<HomeChildren> items){
			this.items=items;
		}
		@Override
		public int getCount() {
			// A null list shows as empty.
			return items!=null?items.size():0;
		}

		@Override
		public Object getItem(int position) {
			return items!=null?items.get(position):new Object();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeViewHolder holder;
			if (convertView == null) {
				holder = new ThemeViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.post_theme_item_layout, null);
				holder.nameView=(TextView) convertView
						.findViewById(R.id.theme_item_name);
				holder.markView=(ImageView) convertView.findViewById(R.id.theme_item_select_mark);
				holder.markView.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ThemeViewHolder) convertView.getTag();
			}
			HomeChildren item=items.get(position);

			// The row at selectedIndex is marked. While no row was picked, a row matching both
			// themeName and selectedFid from setTheme is marked instead.
			if(selectedIndex==position){
				holder.markView.setSelected(true);
				holder.nameView.setSelected(true);
			}else{
				holder.markView.setSelected(false);
				holder.nameView.setSelected(false);
			}
			if(selectedFid!=null&&themeName!=null){
				if(selectedIndex==-1){
					if(themeName.equals(item.getTitle())&&selectedFid.equals(item.getFid())){
						holder.markView.setSelected(true);
						holder.nameView.setSelected(true);
					}else{
						holder.markView.setSelected(false);
						holder.nameView.setSelected(false);
					}
				}
			}

			// Level 0 rows get no mark and no indent; level 3 gets two 8-space blocks, 16 spaces.
			int level=item.getNode();
			if(level>0){
				holder.markView.setVisibility(View.VISIBLE);
			}else{
				holder.markView.setVisibility(View.GONE);
			}
				
			String indentStr="";
			for(int i=1;i<level;i++){
				indentStr+="        ";
			}
			String name=indentStr+item.getTitle();
			// Leaf rows are labelled by type: "sub" and an empty type each get their own prefix
			// before the HTML-stripped title. Other types keep the plain name.
			if(!item.isHasChild()){
				String type=item.getType();
				if("sub".equals(type)){
					Spanned title = Html.fromHtml(item.getTitle() );
					name=indentStr+"[子版块]"+title.toString();
				}else if("".equals(type)){
					Spanned title = Html.fromHtml(item.getTitle() );
					name=indentStr+"[主题分类]"+title.toString();
				}
			}
			// Html.fromHtml turns any markup or entities in the title into plain text.
			holder.nameView.setText(Html.fromHtml(name).toString());
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows at level 0 are ignored and the popup stays open. A pick shows the item's path
			// but leaves themeName unchanged, so SendHandler still passes the name from setTheme.
			HomeChildren item=items.get(position);
			if(item.getNode()>0){
				selectedIndex=position;
				themeText.setText(item.getPath());
				selectedFid=item.getFid();
				selectedTypeId=item.getTypeid();
				themeList.setSelection(position);
				themePopup.dismiss();
			}
		}
	}

	public void pauseVoiceInput(){
		if(voiceInput!=null){
			voiceInput.pause();
		}
	}
	/**
	 * Also records stats and stops the location client, so it belongs in the screen's teardown.
	 */
	public void releaseVoiceInput(){		
		StatsTracker.record();
		if(voiceInput!=null){
			voiceInput.release();
		}
		if(locationHelper!=null){
			locationHelper.stop();
		}
	}
	class LocationListener implements BDLocationListener{
		private LocationListener() {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a missing location or address the client is not stopped, so it can keep trying.
			// It stops after a usable address, or when the screen is destroyed.
			if (null == location){
				Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
				return;
			}
			String address=location.getAddrStr();
			if (null == address) {
				Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// Literal "null" text is removed before trimming: "nullABC " becomes "ABC".
			if(address.contains("null")){
				address=address.replace("null", "");
			}
			address=address.trim();
			setLocationText(address);
			// Stops after the first usable address, so later fixes no longer change the text.
			locationHelper.stop();
		}
		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
		
	}
}
