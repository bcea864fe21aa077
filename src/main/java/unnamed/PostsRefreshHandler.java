/*
 * Applies the result of a pull-down reload to a PostListView. Success stores the new PostsDataBean
 * and either creates the adapter or refills it. Each error ends the refresh, then shows the retry
 * panel when nothing has loaded yet, or only a toast when rows are already on screen. The panel's
 * label and errorState record which case set it: 0 for network failure, 1 for a server refusal and
 * 2 for a login.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;

/**
 * Every branch ends the pull-to-refresh state first. Errors follow the same rule as
 * PostListHandler: the retry view appears only while postsData is null. There is no loading
 * indicator to hide here.
 */
class PostsRefreshHandler extends Handler {

    private final PostListView postList;

    PostsRefreshHandler(PostListView postListView) {
        this.postList = postListView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so the switch below does all the work.
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                // 加载数据网络异常

                postList.postsListView.onRefreshComplete();
                // A null postsData means this view has never loaded any data, so the full retry
                // panel takes the place of the empty list; when data exists, a toast leaves the
                // old rows visible.
                if (postList.postsData == null) {
                    postList.clickToRefreshView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshView.setText(R.string.no_data_and_click);
                    postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshTextView.setText(R.string.load_error_tv);
                    // 0 goes with the reload label set just above.
                    postList.errorState = 0;
                } else {
                    postList.showShortToast(R.string.no_net_and_check);
                }

                break;
            case 6:
                // 未登录
                postList.postsListView.onRefreshComplete();
                if (postList.postsData == null) {
                    postList.clickToRefreshView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshView.setText(R.string.login);
                    postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshTextView.setText(R.string.load_error_tv);
                    // Codes 6 and 16 both set 2 with the login label; 6 shows the load-error text
                    // where 16 shows the login tip.
                    postList.errorState = 2;
                } else
                    postList.showShortToast(R.string.load_error_tv);

                break;
            // Unlike the other error cases, this one leaves errorState unchanged, so the retry
            // button repeats whatever action was last set.
            case 5:
                postList.postsListView.onRefreshComplete();
                if (postList.postsData == null) {
                    postList.clickToRefreshView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshView.setText(R.string.no_data_and_click);
                    postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshTextView.setText(R.string.load_error_tv);
                } else {
                    postList.showShortToast(R.string.no_net_and_check);
                }

                break;
            case 4:
                // 加载数据正常,有数据
                postList.postsData = (PostsDataBean) msg.obj;
                // Page is reset to "1" instead of read from the page info. threadTypes,
                // subForumList, rootPostsData, dataNotLoaded and list visibility are not touched.
                postList.page = "1";
                // The adapter is created only on the first successful load. Later loads replace
                // its rows through setData, which keeps the read marks of threads still listed.
                if (postList.adapter == null) {
                    postList.adapter = new PostsListAdapter(postList.context, postList.postsData.getForumlist());
                    postList.postsListView.setPostsAdapter(postList.adapter);
                } else {
                    postList.adapter.setData(postList.postsData.getForumlist());
                }
                // Here the refresh state ends only after the new rows are in place.
                postList.postsListView.onRefreshComplete();
                break;
            case 7:
                postList.postsListView.onRefreshComplete();
                // The server's refusal text goes either into the panel or into a toast.
                String errorMessage = (String) msg.obj;
                if (postList.postsData == null) {

                    postList.clickToRefreshView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshView.setText(R.string.back_to_the_previous_level);
                    postList.clickToRefreshTextView.setVisibility(View.VISIBLE);
                    postList.clickToRefreshTextView.setText(errorMessage);
                    // 1 goes with the back-to-previous-level label instead of a reload.
                    postList.errorState = 1;
                } else {
                    postList.showShortToast(errorMessage);
                }
                break;
            case 16:
                postList.postsListView.onRefreshComplete();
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

            // Any other code, such as 1, is ignored.
            default:
                break;
        }
    }
}
