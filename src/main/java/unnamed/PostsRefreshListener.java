package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/** A pull-down on the thread list reloads the first page of the current board and type. */
class PostsRefreshListener implements PullToRefreshPostsListView.OnRefreshListener {

	private final PostListView postList;

	PostsRefreshListener(PostListView postList) {
		this.postList = postList;
	}

	@Override
	public void onRefresh() {
		ForumThreadsLoader loader = ForumThreadsLoader.getInstance();
		loader.setForum(postList.context, postList.fid);
		loader.loadPosts(postList.refreshHandler, "1", postList.typeId);
	}
}
