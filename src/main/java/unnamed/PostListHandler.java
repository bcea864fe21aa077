/*
 * Applies thread-list load results to PostListView's shared fields on the handler's thread. Every
 * failure code hides the loading view and then takes one of two paths. If nothing has been shown
 * yet (postsData is null), it fills the blank-page button and text and sets errorState to pick
 * what tapping that button will do. Otherwise it only shows a toast, so the current list stays
 * visible. Code 4 stores the page data and fills the list, and goToRootForum and onActivityResult
 * also post it with cached data.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;

class PostListHandler extends Handler {

    private final PostListView postList;

    PostListHandler(PostListView postListView) {
        this.postList = postListView;
    }

    @Override
    public void handleMessage(Message msg) {
        String errorMessage;
        switch (msg.what) {
        case 1:
            // 开始加载显示loading
            postList.showLoading();
            break;
        case 2:
            // 加载数据网络异常
            // 停止加载隐藏loading
            postList.hideLoading();
            if (postList.postsData == null) {
                postList.clickToRefreshView.setVisibility(View.VISIBLE);
                postList.clickToRefreshView.setText(R.string.no_data_and_click);
                postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                postList.clickToRefreshTextView.setText(R.string.load_error_tv);
                // errorState 0 makes a tap on the blank-page button reload the posts, but only
                // while postsData is still null.
                postList.errorState = 0;
            } else
                postList.showShortToast(R.string.no_net_and_check);
            break;
        case 6:
            // 未登录
            // 停止加载隐藏loading
            postList.hideLoading();
            if (postList.postsData == null) {
                postList.clickToRefreshView.setVisibility(View.VISIBLE);
                postList.clickToRefreshView.setText(R.string.login);
                postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                postList.clickToRefreshTextView.setText(R.string.login_tip);
                // errorState 2 makes the blank-page button open login with request code 201.
                postList.errorState = 2;
            } else {
                postList.showShortToast(R.string.login_tip);
            }
            break;
        case 7:
            // 停止加载隐藏loading
            postList.hideLoading();
            // Code 7 carries a String in msg.obj. It becomes the blank-page text or a toast, and
            // errorState 1 makes the button go back.
            errorMessage = (String) msg.obj;
            if (postList.postsData == null) {
                postList.clickToRefreshView.setVisibility(View.VISIBLE);
                postList.clickToRefreshView.setText(R.string.back_to_the_previous_level);
                postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                postList.clickToRefreshTextView.setText(errorMessage);
                postList.errorState = 1;
            } else {
                postList.showShortToast(errorMessage);
            }
            break;

        case 4:
            // 加载数据正常 成功回调 加载分类信息和帖子列表
            postList.hideLoading();

            // page takes the server's current page, so the next loadPosts call requests that page.
            postList.postsData = (PostsDataBean) msg.obj;
            postList.page = postList.postsData.getPageinfo().getNowPage();
            postList.threadTypes = postList.postsData.getThreadtypes();
            // Clearing dataNotLoaded unlocks writing, favoriting and tab switching. Until now
            // those actions show the get_data_before toast.
            postList.dataNotLoaded = false;
            postList.subForumList = postList.postsData.getSubforumlist();

            // Only the first successful load is kept as rootPostsData, with the title saved as
            // plateName. goToRootForum sets firstLoad true again when no root data exists.
            if (postList.firstLoad) {
                // 把第一次进入后的数据保存下来，之后还原时不调用网络
                postList.rootPostsData = postList.postsData;
                postList.plateName = postList.title;
                postList.firstLoad = false;
            }

            if (postList.postsData.getForumlist().size() > 0) {
                // The adapter is created once and later reused through setData. An empty forum
                // list leaves the old adapter and rows untouched and only shows a toast.
                if (postList.adapter == null) {
                    postList.adapter = new PostsListAdapter(postList.context, postList.postsData.getForumlist());
                    postList.postsListView.setPostsAdapter(postList.adapter);
                } else {
                    postList.adapter.setData(postList.postsData.getForumlist());
                    
                }
                // Each new data set starts scrolled to the top. The list is also made visible
                // again because onActivityResult hides it while a sub-forum loads.
                postList.postsListView.setSelection(0);
                postList.postsListView.setVisibility(View.VISIBLE);
            }else {
                postList.showShortToast(R.string.no_threads_yet);
            }
            break;
        case 5:
            // 停止加载隐藏loading
            postList.hideLoading();
            if (postList.postsData == null) {
                postList.clickToRefreshView.setVisibility(View.VISIBLE);
                postList.clickToRefreshView.setText(R.string.no_data_and_click);
                postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                postList.clickToRefreshTextView.setText(R.string.load_error_tv);
                postList.errorState = 0;
            } else {
                postList.showShortToast(R.string.no_net_and_check);
            }
            break;
        case 16:
            // 停止加载隐藏loading
            postList.hideLoading();
            if (postList.postsData == null) {
                postList.clickToRefreshView.setVisibility(View.VISIBLE);
                postList.clickToRefreshView.setText(R.string.login);
                postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                postList.clickToRefreshTextView.setText(R.string.login_tip);
                postList.errorState = 2;
            } else {
                postList.showShortToast(R.string.login_tip);
            }
            break;

        default:
            break;
        }
    }

}
