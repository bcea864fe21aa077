/*
 * Handles replies to the first and category loads that FocusFragment.loadCategory starts, writing
 * straight into the fragment's fields. Any code other than 1 enables pulling, and every message
 * ends by hiding focusLoadLayout. Code 4 carries a PostsDataBean that replaces postsData and is
 * shown through the adapter matching currentType. Codes 2 and 7 report a load error and codes 5
 * and 8 an empty result, shown as a retry prompt when nothing has loaded yet and as a toast
 * otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;

class FocusLoadHandler extends Handler {
	final FocusFragment fragment;
	FocusLoadHandler(FocusFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		// Code 1 only reports that loading began, so it alone leaves pulling off.
		if (msg.what != 1) {
			fragment.rightListView.setPullEnabled(true);
		}

		switch (msg.what) {
		case 1:// 分类显示的加载中状态
			fragment.showLoading();
			break;
		case 2:
			fragment.rightListView.refreshFooter();
			fragment.hideLoading();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
			break;
		case 4:
			fragment.hideLoading();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			// postsData is replaced even when the new list is empty, so later error codes take the
			// toast branch instead of the retry prompt.
			fragment.postsData = (PostsDataBean) msg.obj;
			if (fragment.postsData.getForumlist().size() > 0) {
				// A new adapter is bound when none exists or needRebuild is set, and needRebuild
				// is then cleared; otherwise the existing adapter just takes the new list.
				if (fragment.currentType != 4) {
					if (fragment.forumAdapter == null) {
						fragment.forumAdapter = new ForumListAdapter(
								fragment.context, fragment.postsData
										.getForumlist());
						fragment.rightListView
								.bindAdapter(fragment.forumAdapter);
						fragment.rightListView.refreshFooter();
						fragment.rightListView.onDataLoaded();
						fragment.needRebuild = false;
					} else {
						if (fragment.needRebuild) {
							fragment.forumAdapter = new ForumListAdapter(
									fragment.context, fragment.postsData
											.getForumlist());
							fragment.rightListView
									.bindAdapter(fragment.forumAdapter);
							fragment.rightListView.refreshFooter();
							fragment.rightListView.onDataLoaded();
							fragment.needRebuild = false;
						} else {
							fragment.forumAdapter.setData(fragment.postsData
									.getForumlist());
							fragment.rightListView.refreshFooter();
							fragment.rightListView.onDataLoaded();
						}
					}

				} else {
					// The same choice for type 4, using ForumPagedAdapter, which also takes the
					// list view.
					if (fragment.pagedAdapter == null) {
						fragment.pagedAdapter = new ForumPagedAdapter(
								fragment.context, fragment.rightListView,
								fragment.postsData.getForumlist());

						fragment.rightListView
								.bindAdapter(fragment.pagedAdapter);
						fragment.rightListView.refreshFooter();
						fragment.rightListView.onDataLoaded();
						fragment.needRebuild = false;
					} else {
						if (fragment.needRebuild) {
							fragment.pagedAdapter = new ForumPagedAdapter(
									fragment.context, fragment.rightListView,
									fragment.postsData.getForumlist());
							fragment.rightListView
									.bindAdapter(fragment.pagedAdapter);
							fragment.rightListView.refreshFooter();
							fragment.rightListView.onDataLoaded();
							fragment.needRebuild = false;
						} else {
							fragment.pagedAdapter
									.setData(fragment.postsData.getForumlist());
							fragment.rightListView.refreshFooter();
							fragment.rightListView.onDataLoaded();
						}
					}
				}
			} else {
				// An empty list leaves the adapter untouched and only shows a toast.
				fragment.showLongToast(R.string.load_empty_data);
			}
			break;
		case 5:
			fragment.hideLoading();
			fragment.rightListView.refreshFooter();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_empty_data);
			} else {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		case 7:
			fragment.hideLoading();
			fragment.rightListView.refreshFooter();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				fragment.showShortToast(R.string.not_net_and_refresh_failure);
			}
			break;
		case 8:
			fragment.hideLoading();
			fragment.rightListView.refreshFooter();
			if (fragment.postsData == null) {
				fragment.clickToRefresh.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setVisibility(View.VISIBLE);
				fragment.clickToRefreshText.setText(R.string.load_empty_data);
			} else {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		default:
			break;
		}
		// Runs after every code, including 1, so the full-screen load layout is gone after the
		// first reply.
		fragment.focusLoadLayout.setVisibility(View.GONE);
	}
}
