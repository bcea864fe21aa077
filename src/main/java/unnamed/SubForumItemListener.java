package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.HomeChildren;

/**
 * A tap in the sub-board popup shows the picked entry on the theme text, keeps its type id as the
 * tag (as showThemeType does) and closes the popup.
 */
class SubForumItemListener implements AdapterView.OnItemClickListener {
	private final PostMsgView postView;

	SubForumItemListener(PostMsgView postView) {
		this.postView = postView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeChildren item = (HomeChildren) parent.getItemAtPosition(position);
		postView.themeText.setText(item.getTitle());
		postView.themeText.setTag(item.getTypeid());
		postView.subForumPopup.dismiss();
	}
}
