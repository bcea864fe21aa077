/*
 * Handles replies to next-page requests from LoadMoreListener. Code 4 appends the new page's posts
 * to postsData and redraws through updateForumList; every other handled code only ends the
 * load-more state through finishLoadMore.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;

class LoadMoreHandler extends Handler {
	final FocusFragment fragment;
	LoadMoreHandler(FocusFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PostsDataBean data;
		switch (msg.what) {
		case 2:
			fragment.finishLoadMore();
			break;
		case 4:
			fragment.rightListView.onLoadMoreComplete();
			fragment.loadingMore = false;
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			data = (PostsDataBean) msg.obj;
			// Appending to postsData's own list keeps the earlier pages, and updateForumList
			// reuses the adapter unless needRebuild is set.
			fragment.postsData.getForumlist().addAll(data.getForumlist());
			fragment.updateForumList();
			break;
		case 5:
			fragment.finishLoadMore();
			if (fragment.postsData == null) {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		case 7:
			fragment.finishLoadMore();
			break;
		case 8:
			fragment.finishLoadMore();
			break;
		default:
			break;
		}
	}
}
