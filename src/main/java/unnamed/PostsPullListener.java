package unnamed;

import android.view.View;

import com.motan.client.view.PullToRefreshPostsListView;

/** A pull-down on the thread list takes away the retry message while the list reloads. */
class PostsPullListener implements PullToRefreshPostsListView.OnPullListener {

	private final PostListView postList;

	PostsPullListener(PostListView postList) {
		this.postList = postList;
	}

	@Override
	public void onPull() {
		postList.clickToRefreshView.setVisibility(View.GONE);
		postList.clickToRefreshTextView.setVisibility(View.GONE);
	}
}
