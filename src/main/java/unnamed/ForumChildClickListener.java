/*
 * Highlights the tapped board row and opens its post list, using the fid and title stored in that
 * child's map in the fragment's childData.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity5358.R;

class ForumChildClickListener implements ExpandableListView.OnChildClickListener {

	final ForumListFragment owner;

	ForumChildClickListener(ForumListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (owner.pressedChild == null) {
			owner.pressedChild = (RelativeLayout) v;
			owner.pressedChild.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
		} else {
			owner.pressedChild.setBackgroundResource(R.drawable.child_list_item_selector);
			v.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
			owner.pressedChild = (RelativeLayout) v;
		}
		owner.forumAdapter.setPressedChild(groupPosition, childPosition);

		String fid = (String) owner.childData.get(groupPosition).get(childPosition).get("fid");
		String title = (String) owner.childData.get(groupPosition).get(childPosition).get("title");
		owner.openPosts(fid, title);

		// Returning true marks the click as handled.
		return true;
	}
}
