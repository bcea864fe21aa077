/*
 * Applies ForumLoader results for the all-boards list to a ForumListFragment, one case per
 * msg.what. A success message carries a CatAndForumList in msg.obj, which replaces the fragment's
 * list data and adapter, with every group expanded. A failure shows the inline retry prompt when
 * nothing is loaded yet, or a toast over the existing list. Several cases call updateRefreshTime,
 * which also ends a pull refresh.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.motan.client.activity5358.R;
import com.motan.client.bean.CatAndForumList;

class ForumListHandler extends Handler {

	final ForumListFragment owner;

	ForumListHandler(ForumListFragment owner) {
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
			// Only a load started by startLoading sets waitingForLoad, so the header is collapsed
			// here just for pull refreshes; the flag is then cleared.
			if (owner.waitingForLoad) {
				owner.updateRefreshTime();
				owner.waitingForLoad = false;
			}

			owner.forumListView.setVisibility(View.VISIBLE);

			owner.forumList = (CatAndForumList) msg.obj;
			// groupData and childData are kept on the fragment because ForumChildClickListener
			// reads fid and title from childData.
			owner.groupData = owner.forumList.getGroup();
			owner.childData = owner.forumList.getChilds();

			owner.forumAdapter = new ForumListAdapter(owner.context, owner.groupData, R.layout.group, new String[] { "g" },
					new int[] { R.id.groupto }, owner.childData, R.layout.child, new String[] { "title", "todayposts" }, new int[] {
							R.id.childname, R.id.todayposts }, owner.forumListView);

			owner.forumListView.setAdapter((ExpandableListAdapter) owner.forumAdapter);

			// Every group is expanded; an empty group list leaves the loop with nothing to do.
			for (int i = 0; i < owner.groupData.size(); i++) {
				owner.forumListView.expandGroup(i);
			}
			break;
		case 5:
			owner.hideLoading();
			// This case carries its error text in msg.obj and, unlike the other failure cases,
			// does not call updateRefreshTime.
			String errorMessage = (String) msg.obj;
			if (owner.forumList == null) {
				owner.clickToRefresh.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setText(errorMessage);
			} else {
				owner.showShortToast(errorMessage);
			}
			break;
		case 4104:
			owner.hideLoading();
			if (owner.forumList == null) {
				owner.clickToRefresh.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setVisibility(View.VISIBLE);
				owner.clickToRefreshText.setText(R.string.no_plate_yet);
			} else {
				owner.showShortToast(R.string.no_plate_yet);
			}
			owner.updateRefreshTime();
			break;
		case 6:
			owner.showShortToast(R.string.forum_list_load_error);
			owner.updateRefreshTime();
			break;
		}
	}
}
