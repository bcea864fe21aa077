package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshPostsListView;

/**
 * At the end of the thread list, loads the next page and appends its threads; on the last page
 * the footer says so.
 */
class PostsLoadMoreListener implements PullToRefreshPostsListView.OnLoadListener {

	private final PostListView postList;

	PostsLoadMoreListener(PostListView postList) {
		this.postList = postList;
	}

	@Override
	public void onLoad() {
		int totalPage = Integer.parseInt(postList.postsData.getPageinfo().getTotalPage());
		int currentPage = Integer.parseInt(postList.page);
		if (currentPage < totalPage) {
			ForumThreadsLoader loader = ForumThreadsLoader.getInstance();
			loader.setForum(postList.context, postList.fid);
			loader.loadPosts(appendHandler, (currentPage + 1) + "", postList.typeId);
		} else {
			postList.postsListView.showLoadOver();
		}
	}

	private final Handler appendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				return;
			case 4:
				PostsDataBean data = (PostsDataBean) msg.obj;
				// Not into postsData's list: that may be the root snapshot.
				postList.adapter.addData(data.getForumlist());
				postList.page = data.getPageinfo().getNowPage();
				break;
			case 7:
				postList.showShortToast((String) msg.obj);
				break;
			case 16:
				postList.showShortToast(R.string.login_tip);
				break;
			default:
				postList.showShortToast(R.string.no_net_and_check);
				break;
			}
			postList.postsListView.onLoadMoreComplete();
		}
	};
}
