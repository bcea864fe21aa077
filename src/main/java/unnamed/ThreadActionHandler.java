/*
 * Turns the answer codes of the favourite and report requests into feedback. Codes 2, 4 and 7 show
 * a toast, and 16 shows a full-screen popup built from the two-button dialog layout. The popup is
 * stored in the presenter's popupWindow, and its three clickable views all use the presenter as
 * their listener. Closing the popup and starting the login are therefore left to the presenter's
 * onClick.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5358.R;

/**
 * Answers to the thread's favourite and report actions: the server's message, the network error,
 * or on 16 the login dialog whose buttons the presenter's onClick handles (login with 202).
 */
class ThreadActionHandler extends Handler {
	private final ThreadDetailPresenter presenter;

	ThreadActionHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				presenter.showShortToast(R.string.no_net_and_check);
				break;
			case 4:
			// For both 4 and 7, obj holds the server's message string.
			case 7:
				presenter.showShortToast((String) msg.obj);
				break;
			case 16:
				showLoginDialog();
				break;
			default:
				break;
		}
	}

	private void showLoginDialog() {
		View contentView = LayoutInflater.from(presenter.context).inflate(R.layout.btn2_dialog_layout, null);
		// The backdrop layout gets the presenter as listener too, so a tap outside the buttons
		// also reaches onClick.
		contentView.findViewById(R.id.dialog_layout).setOnClickListener(presenter);
		TextView okText = (TextView) contentView.findViewById(R.id.dialog_button_ok);
		okText.setText(R.string.login);
		okText.setOnClickListener(presenter);
		TextView cancleText = (TextView) contentView.findViewById(R.id.dialog_button_cancle);
		cancleText.setText(R.string.cancle);
		cancleText.setOnClickListener(presenter);
		((TextView) contentView.findViewById(R.id.dialog_title)).setText(R.string.hint_dialog_title);
		((TextView) contentView.findViewById(R.id.dialog_content)).setText(R.string.login_tip);
		// The last argument makes the popup focusable, so it takes key input such as the back key.
		presenter.popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is set because on older platform versions a PopupWindow needs one
		// to react to outside touches and the back key.
		presenter.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		presenter.popupWindow.showAtLocation(presenter.rootView, Gravity.CENTER, 0, 0);
	}
}
