package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;

/**
 * ReplySender's answers: 1 sending (overlay and wait toast, also posted by a second tap), 4 sent
 * (input cleared, thread reloaded at its last page), 3 silent end (upload failure already shown),
 * 2 failed, 7 refused with the server's message, 16 login needed (the reply waits for the login).
 */
class MessageHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	MessageHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			presenter.replyLoadingLayout.setVisibility(View.VISIBLE);
			presenter.showShortToast(R.string.replying_and_wait);
			return;
		}
		presenter.isReplying = false;
		presenter.loadState = BaseActivity.LoadState.FREE;
		presenter.replyLoadingLayout.setVisibility(View.GONE);
		switch (msg.what) {
			case 2:
				presenter.showShortToast(R.string.send_fail);
				break;
			case 4:
				presenter.replyInput.setText("");
				presenter.replyInput.setHint("快速回复");
				presenter.replyTarget = null;
				presenter.imageAttachments.clear();
				presenter.moreActionLayout.setVisibility(View.GONE);
				presenter.showShortToast(R.string.send_success);
				presenter.reloadAll();
				break;
			case 7:
				presenter.showShortToast((String) msg.obj);
				break;
			case 16:
				presenter.pendingReply = presenter.replyInput.getText().toString();
				presenter.showShortToast(R.string.login_tip);
				presenter.startLoginForResult(315);
				break;
			default:
				break;
		}
	}
}
