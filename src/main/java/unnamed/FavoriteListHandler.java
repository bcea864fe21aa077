/*
 * Applies the results of a favorite-boards load to a ForumListFragment, one case per msg.what. A
 * success message carries a CatAndForumList in msg.obj. That list becomes the fragment's list data
 * and a new adapter, with every group expanded. Empty or failed results clear forumList, and the
 * login-required case starts the login flow.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.motan.client.activity5358.R;
import com.motan.client.bean.CatAndForumList;

class FavoriteListHandler extends Handler {

	final ForumListFragment owner;

	FavoriteListHandler(ForumListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.showLoading();
			break;
		case 2:
			owner.hideLoading();
			// A null forumList means nothing is on screen yet, so the inline retry prompt is shown
			// instead of a toast.
			if (owner.forumList == null) {
				owner.clickToRefresh.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setText(R.string.load_error_tv);
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}
			owner.updateRefreshTime();
			break;
		case 3:
			owner.updateRefreshTime();
			break;
		case 4:
			owner.hideLoading();
			owner.forumListView.setVisibility(View.VISIBLE);

			owner.forumList = (CatAndForumList) msg.obj;
			owner.groupData = owner.forumList.getGroup();
			owner.childData = owner.forumList.getChilds();

			owner.forumAdapter = new ForumListAdapter(owner.context, owner.groupData, R.layout.group, new String[] { "g" },
					new int[] { R.id.groupto }, owner.childData, R.layout.child, new String[] { "title", "todayposts" }, new int[] {
							R.id.childname, R.id.todayposts }, owner.forumListView);

			owner.forumListView.setAdapter((ExpandableListAdapter) owner.forumAdapter);

			for (int i = 0; i < owner.groupData.size(); i++) {
				owner.forumListView.expandGroup(i);
			}
			break;
		case 5:
			owner.hideLoading();
			// Clearing forumList here makes a later failure show the inline retry prompt rather
			// than a toast.
			owner.forumList = null;
			owner.showShortToast(R.string.no_net_and_check);
			break;
		case 6:
			owner.hideLoading();
			owner.forumList = null;
			owner.showShortToast("没有收藏记录");
			break;
		case 7:
			owner.hideLoading();
			owner.forumList = null;
			owner.showShortToast("没有收藏记录");
			break;
		case 8:
			owner.hideLoading();
			String errorMessage = (String) msg.obj;
			owner.showShortToast(errorMessage);
			owner.forumList = null;
			break;
		case 16:
			owner.hideLoading();
			owner.showShortToast(R.string.login_tip);
			// Request code 203 makes handleActivityResult call loadFavorites again once login
			// returns RESULT_OK.
			owner.startLoginForResult(203);
			owner.forumList = null;
			owner.forumListView.setVisibility(View.GONE);
			break;
		}
	}
}
