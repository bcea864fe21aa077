/*
 * Handles replies to pull-to-refresh loads from FocusFragment's refreshListener. Code 4 with posts
 * replaces postsData, resets page to 1 and redraws, while an empty result keeps the old list.
 * Failures end the refresh through finishRefresh, and code 2 adds a toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostsDataBean;

class RefreshHandler extends Handler {
	final FocusFragment fragment;
	RefreshHandler(FocusFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PostsDataBean data;
		switch (msg.what) {
		case 2:
			fragment.showLongToast(R.string.refresh_failure);
			fragment.finishRefresh();
			break;
		case 4:
			fragment.hideLoading();
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			data = (PostsDataBean) msg.obj;

			// An empty refresh only closes the refresh header, so the list already shown stays in
			// place.
			if (data.getForumlist().size() < 1) {
				fragment.rightListView.onRefreshComplete();
			} else {
				fragment.postsData = data;
				fragment.page = "1";
				fragment.updateForumList();
				fragment.rightListView.onRefreshComplete();
			}

			break;
		case 5:
			fragment.clickToRefresh.setVisibility(View.GONE);
			fragment.clickToRefreshText.setVisibility(View.GONE);
			fragment.rightListView.onRefreshComplete();
			if (fragment.postsData == null) {
				fragment.showShortToast(R.string.load_empty_data);
			}
			break;
		case 7:
			fragment.finishRefresh();
			break;
		case 8:
			fragment.finishRefresh();
			break;

		default:
			break;
		}
	}
}
