package unnamed;

import com.google.gson.Gson;
import com.motan.client.bean.PostDetialListBean.ForumMsgInfo;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

/**
 * A tapped floor becomes the reply target: the hint names it and the reply field takes the focus.
 */
class ListItemCallback implements ThreadDetailListView.ItemCallback {
	private final ThreadDetailPresenter presenter;

	ListItemCallback(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onItemClick(ForumMsgInfo floor) {
		// The floor's JSON carries the fields a reply target has (pid, author, message).
		presenter.replyTarget = new Gson().fromJson(floor.toString(), ThreadDetailBean.class);
		presenter.replyInput.setHint("回复 " + floor.getFloor() + "楼 " + floor.getAuthor());
		presenter.focusReplyInput();
	}
}
