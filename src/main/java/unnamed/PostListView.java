/*
 * Drives a forum's thread-list screen inside a host activity. setup binds the views and listeners,
 * loadPosts asks the shared ForumThreadsLoader for a page, and PostListHandler writes the result
 * back into this object. Its package-visible fields (postsData, rootPostsData, fid, typeId, page,
 * title, errorState, dataNotLoaded, isFavorite) are state shared with the handler and listener
 * classes. fid, title and typeId change when a sub-forum or thread type is chosen on another
 * screen. originalFid and plateName remember the forum first opened so goToRootForum can restore
 * it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表页面
 */
public class PostListView extends BaseActivity implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private View postListTitleBar;
    PullToRefreshPostsListView postsListView;
    PostsListAdapter adapter;
    List<String> subForumList;
    List<ThreadType> threadTypes;
    int errorState = 0;// 0 重新加载 1 返回上一页 2 登录

    ForumThreadsLoader postsLoader;
    PostsDataBean postsData = null;
    /**
     * Set only while firstLoad is true. It stays null if the first load fails, and goToRootForum
     * then reloads from originalFid instead.
     */
    PostsDataBean rootPostsData = null;
    
    FavDataBean favData;

    String fid;
    /**
     * The page number kept as a string. It is reset to "1" whenever the forum, filter or login
     * changes, and each successful load overwrites it with the server's page.
     */
    String page;
    boolean dataNotLoaded = true;
    String title = null;
    String plateName = null;
    boolean firstLoad = true;
    
    /**
     * The thread-type filter passed to loadPosts. It is null at first, set to "" when returning to
     * the root forum, and otherwise taken from the "typeid" result extra.
     */
    String typeId = null;
    private boolean showThreads = true;
    List<String> tabTitles = new ArrayList<String>();
    ImageView favButton = null;
    /**
     * Never reassigned here, so loadFavForums always asks for the first page of favorites.
     */
    private String pageIndex = "1";
    boolean isFavorite = false;
    /**
     * The favorite entry id of this forum, set by checkFavorite and sent to deleteFavorites. It
     * stays "" until a match is found.
     */
    private String favId = "";

    TextView titleView;
    TextView clickToRefreshView;
    TextView clickToRefreshTextView;

    /**
     * The forum id given to setup. It is copied back into fid after login, after posting, and when
     * returning to the list.
     */
    private String originalFid = null;
    /**
     * Must run before the other methods, because it binds the context, sets the layout and looks
     * up the views that the handlers and onClick use.
     */
    public void setup(Context context, String fid, String title) {
        super.bindContext(context);
        activity.setContentView(R.layout.posts_list_view);
        this.fid = fid;
        this.originalFid = fid;
        this.page = "1";
        this.title = title;

        inflater = LayoutInflater.from(this.context);

        postListTitleBar = activity.findViewById(R.id.post_list_title_bar);
        postListTitleBar.setOnClickListener(this);

        postsListView = (PullToRefreshPostsListView) activity.findViewById(R.id.posts_listview);
        postsListView.setOnRefreshListener(refreshListener);
        postsListView.setOnLoadListener(loadMoreListener);
        postsListView.setOnPullListener(pullListener);
        postsListView.setOnItemClickListener(this);
        postsListView.setLongClickable(true);
        clickToRefreshView = (TextView) activity.findViewById(R.id.click_to_refresh);// 空白页刷新按钮
        clickToRefreshTextView = (TextView) activity.findViewById(R.id.click_to_refresh_text);
        clickToRefreshView.setOnClickListener(this);
        titleView = (TextView) activity.findViewById(R.id.post_list_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setOnClickListener(this);

        favButton = (ImageView) activity.findViewById(R.id.post_list_save);
        favButton.setOnClickListener(this);
        favButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);

        backButton = (ImageView) activity.findViewById(R.id.post_list_back);
        backButton.setVisibility(View.VISIBLE);
        iconView = (ImageView) activity.findViewById(R.id.post_list_write_post);
        backButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        iconView.setBackgroundResource(R.drawable.titlebar_backbut_selector);
        backButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        extraLayout = (LinearLayout) activity.findViewById(R.id.top_view);

        loadLayout = (LinearLayout) activity.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
        loadText = (TextView) activity.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);
        loginHintText = (TextView) activity.findViewById(R.id.login_hint);
        loginHintText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginHintText.setOnClickListener(this);
        loginHintText.setVisibility(View.GONE);

        // Order matters: indexes 0, 1 and 2 map to the root list, sub-forums and thread types in
        // TabSelectListener.
        tabTitles.add("帖子列表");
        tabTitles.add("子版块");
        tabTitles.add("主题分类");

        themeManager.getObservable().register(this);
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    /**
     * The loader is a shared instance, so the current fid is set on it before each request.
     * Results arrive at postsHandler.
     */
    public void loadPosts() {
        postsLoader = ForumThreadsLoader.getInstance();
        postsLoader.setForum(context, fid);
        postsLoader.loadPosts(postsHandler, page, typeId);
    }
    
    /**
     * A new loader is made on every call, and its result goes to favHandler.
     */
    public void loadFavForums(){
        FavForumLoader favLoader = new FavForumLoader(context);
        favLoader.load(favHandler, pageIndex, AppConfig.getString("myFavForumPath"));
    }
    
    public Handler favHandler = new FavHandler(this);

    Handler postsHandler = new PostListHandler(this);

    Handler refreshHandler = new PostsRefreshHandler(this);

    private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PostsRefreshListener(this);
    private PullToRefreshPostsListView.OnLoadListener loadMoreListener = new PostsLoadMoreListener(this);
    private PullToRefreshPostsListView.OnPullListener pullListener = new PostsPullListener(this);

    int tabIndex = 0;
    DropDownMenu.OnSelectListener tabSelectListener = new TabSelectListener(this);

    /**
     * Resets isFavorite, then scans for the first favorite whose fid equals the current fid, which
     * may be a sub-forum's id. For example, with favorites for fids "12" and "30" and fid "30",
     * the second entry matches and sets the icon, favId and isFavorite. With no match, isFavorite
     * stays false and the icon is left as it was. A null favData changes nothing.
     */
    final void checkFavorite(){
        if(favData!=null){
            isFavorite = false;
            List<FavsBean> favsList=favData.getData();
            for (int i = 0; i < favsList.size(); i++) {
                if(favsList.get(i).getFid().equals(fid)){
                    favButton.setImageResource(R.drawable.bar_ic_collect_sel);
                    favId = favsList.get(i).getFavid();
                    isFavorite = true;
                    break;
                }
            }
        }
    }

    final void openThemeList() {
        Intent intent = new Intent(context, PlateThemeActivity.class);
        Bundle bundle = new Bundle();
        // Opens the thread-type screen only when more than one type exists, so a single type is
        // treated as none. The types are passed as toString text, and the choice returns through
        // request code 204.
        if (threadTypes.size() > 1) {
            intent.putExtra("title", title);
            bundle.putString("plateTheme", threadTypes.toString());
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 204);
            animateLeftIn();
        } else {
            showShortToast(R.string.no_plate_theme);
        }

    }

    final void openSubForumList() {
        Intent intent = new Intent(context, PlateSubActivity.class);
        Bundle bundle = new Bundle();
        // An empty sub-forum list only shows a toast. Otherwise both the thread types and the
        // sub-forums are passed as toString text.
        if (subForumList.size() < 1) {
            showShortToast(R.string.no_sub_forum_yet);
            return;
        } else {
            intent.putExtra("title", title);
            bundle.putString("themelist", threadTypes.toString());
            bundle.putString("plateSub", subForumList.toString());
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 204);
            animateLeftIn();
        }
    }

    /**
     * Restores the forum first opened. With cached rootPostsData it posts code 4 to postsHandler,
     * which rebuilds the list without a network call. Otherwise it sets firstLoad, so the next
     * success becomes the root data, and loads page 1 of originalFid. Both paths end any
     * pull-to-refresh state.
     */
    final void goToRootForum() {
        showThreads = true;
        if (rootPostsData != null) {
            typeId = "";
            title = plateName;
            titleView.setText(title);
            fid = originalFid;
            page = "1";
            Message message = new Message();
            message.what = 4;
            message.obj = rootPostsData;
            postsHandler.sendMessage(message);
            postsListView.onRefreshComplete();
            
        } else {
            firstLoad = true;
            titleView.setText(plateName);
            typeId = "";
            page = "1";
            postsLoader.setForum(context, originalFid);
            postsLoader.loadPosts(postsHandler, page, typeId);
            postsListView.onRefreshComplete();
        }

    }

    /**
     * Only RESULT_OK results are handled. Login (201) clears the filter and reloads page 1 of the
     * original forum, and posting (213) triggers a pull refresh of it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201: 登录, 213: 发帖, 204: 子版块/主题分类
        if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            loginHintText.setVisibility(View.GONE);
            typeId = "";
            page = "1";
            fid = originalFid;
            loadPosts();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 213) {
            page = "1";
            fid = originalFid;
            postsListView.refresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 204) {
            page = "1";
            // A true "tolist" extra replays rootPostsData through code 4.
            boolean isToList = data.getBooleanExtra("tolist", false);
            if (isToList) {
                showThreads = true;
                fid = originalFid;
                title = plateName;
                typeId = "";
                titleView.setText(title);
                Message message = new Message();
                message.what = 4;
                message.obj = rootPostsData;
                postsHandler.sendMessage(message);
            } else {

                String chosenFid = data.getStringExtra("fid");
                title = data.getStringExtra("title");
                // The chosen fid replaces the current one only when it is non-empty and not the
                // text "null". A result without a usable fid keeps the forum and changes only the
                // typeid filter.
                if (chosenFid != null && !"".equals(chosenFid) && !"null".equals(chosenFid)) {
                    this.fid = chosenFid;
                }
                typeId = data.getStringExtra("typeid");
                showThreads = false;
                titleView.setText(title);
                loadPosts();
                // Hidden until code 4 arrives. If that result has no threads, it only shows a
                // toast, so the list stays hidden.
                postsListView.setVisibility(View.GONE);        
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.click_to_refresh:
            clickToRefreshView.setVisibility(View.GONE);
            clickToRefreshTextView.setVisibility(View.GONE);
            // The errorState set by PostListHandler picks the action. 0 reloads only while nothing
            // has loaded, 1 goes back, and any other value opens login.
            if (errorState == 0) {
                if (postsData == null) {
                    loadPosts();
                }
            } else if (errorState == 1) {
                goBack();
            } else {
                startLoginForResult(201);
            }
            break;
        case R.id.load_layout:
            loadPosts();
            break;
        case R.id.post_list_back:
            goBack();
            break;
        case R.id.login_hint:
            startLoginForResult(201);
            break;
        case R.id.post_list_title:
             DropDownMenu.showWithSelection(context, postListTitleBar, tabTitles, tabSelectListener, tabIndex);
            break;
        case R.id.plate_forum_list:
            goToRootForum();
            break;
        case R.id.plate_theme_list:
            openThemeList();
            break;
        case R.id.plate_sub:
            openSubForumList();
            break;

        case R.id.post_list_write_post:
            if (dataNotLoaded) {
                showLongToast(R.string.get_data_before);
                return;
            }
            // An empty stored user name counts as logged out. The editor gets the current title
            // and fid, so a post goes to the forum or sub-forum now shown, and its 213 result
            // refreshes the list.
            if ("".equals(AppPrefs.getUserName(context))) {
                startLoginForResult(201);
            } else {
                intent = new Intent(context, PostMsgActivity.class);
                intent.putExtra("path", title);
                intent.putExtra("fid", fid);
                intent.putExtra("typeid", "");
                activity.startActivityForResult(intent, 213);
                animateLeftIn();
            }

            break;
        case R.id.post_list_save:
        	if (dataNotLoaded) {
                showLongToast(R.string.get_data_before);
                return;
            }
            if ("".equals(AppPrefs.getUserName(context))) {
                showShortToast(R.string.login_tip);
                startLoginForResult(201);
            } else {
            	// isFavorite decides between deleting by favId and adding by fid. The result goes
            	// to favActionHandler, which then reloads the favorites.
            	if(isFavorite){
            		FavoriteManager mgr = FavoriteManager.getInstance();
                    mgr.init(context);
                    
                    List<String> idList = new ArrayList<String>();
                    idList.add(favId);
                    mgr.deleteFavorites(favActionHandler, idList);	
            	}
            	else{
            		FavoriteManager mgr = FavoriteManager.getInstance();
                    mgr.init(context);
                    mgr.addFavorite(favActionHandler, fid);
            	}
             
            }
            break;
        default:
            break;
        }
    }
    private Handler favActionHandler = new FavActionHandler(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes, so tapped row 1 reads adapter item 0.
        Map<String, Object> map = adapter.getItemData(position - 1);
        PostsBean pb = (PostsBean) map.get("pb");
        // Only the first tap on a row records it as clicked and recolors its title.
        if (!((Boolean) map.get("isClick"))) {
            map.put("isClick", true);
            TextView itemText = (TextView) view.findViewById(R.id.post_title);
            itemText.setTextColor(context.getResources().getColor(R.color.post_title_click));
        }
        CacheBean cacheBean = new CacheBean();
        // 设置bean的唯一ID
        cacheBean.setCid(AppConfig.getCachePrefix() + "tid=" + pb.getTid());
        cacheBean.setJsonData(pb.toString());
        cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
        // 设置bean的类型
        cacheBean.setType("read");
        CacheManager.saveCache(context, cacheBean);
        CacheManager.trimCache(context, 21, new String[] { "read" });

        ArrayList<String> tids = new ArrayList<String>();
        ArrayList<String> titleNameList = new ArrayList<String>();

        // Passes every loaded thread's tid and subject in adapter order, together with the tapped
        // adapter index into those lists.
        for (Map<String, Object> item : adapter.getData()) {
            PostsBean post = (PostsBean) item.get("pb");
            tids.add(post.getTid());
            titleNameList.add(post.getSubject());
        }

        Intent intent = new Intent(context, ThreadDetailActivity.class);
        // 存储所有帖子的tid和标题名的arraylist
        intent.putStringArrayListExtra("tids", tids);
        intent.putStringArrayListExtra("titleNameList", titleNameList);
        intent.putExtra("position", position - 1);
        intent.putExtra("plateName", plateName);

        activity.startActivity(intent);
        animateLeftIn();

    }
}
