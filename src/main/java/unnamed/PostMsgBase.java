/*
 * Guards leaving a post-writing screen. A back request is refused with a toast while a send is in
 * progress. If the title or content field holds text, a full-screen confirmation popup opens;
 * otherwise the screen goes back at once. Subclasses assign titleEdit and contentEdit and raise
 * sending. onClick handles the popup's buttons, so subclasses that override it must call super.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PostThreadBean;

public abstract class PostMsgBase extends BaseActivity {
	protected EditText titleEdit=null;
	protected EditText contentEdit=null;
	/**
	 * Replaced by a new popup on each showConfirmDialog call; onClick dismisses it, so the dialog
	 * ids can only be clicked while it exists.
	 */
	protected PopupWindow confirmPopup=null;
	protected PostThreadBean threadBean=new PostThreadBean();// 发帖java bean
	/**
	 * Shared with subclasses, which raise it while a post is being sent; handleBackPressed refuses
	 * to leave while it is true.
	 */
	protected boolean sending=false;

	private void showConfirmDialog() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.btn2_dialog_layout, null);
		LinearLayout dialogLayout = (LinearLayout) contentView
				.findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		TextView okText = (TextView) contentView
				.findViewById(R.id.dialog_button_ok);
		okText.setText(R.string.confirm);
		TextView cancelText = (TextView) contentView
				.findViewById(R.id.dialog_button_cancle);
		cancelText.setText(R.string.cancle);
		TextView contentText = (TextView) contentView
				.findViewById(R.id.dialog_content);
		TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
		title.setText(R.string.hint_dialog_title);
		contentText.setText(R.string.give_up_edit);
		// Full-screen and focusable, so it takes all touches until dismissed; tapping the empty
		// dialog_layout area only closes it.
		confirmPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		confirmPopup.setBackgroundDrawable(new BitmapDrawable());
		confirmPopup.showAtLocation(
				(View) activity.findViewById(R.id.post_title_bar), Gravity.CENTER_HORIZONTAL
						, 0, 0);
		confirmPopup.update();
		okText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	public boolean handleBackPressed() {
		if (sending) {
			showShortToast(R.string.send_ing);
			return sending;
		}

		// Any non-empty text counts, even spaces only: a title of " " still opens the dialog. A
		// null field counts as empty.
		if ((titleEdit != null && !"".equals(titleEdit.getText().toString()))|| (contentEdit != null && !"".equals(contentEdit.getText().toString()))){
			showConfirmDialog();
		}else{
			goBack();
		}
		return sending;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:// 捕获点击事件
			confirmPopup.dismiss();
			break;
		case R.id.dialog_button_ok:
			confirmPopup.dismiss();
			goBack();
			break;
		case R.id.dialog_button_cancle:
			confirmPopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the screen's data; subclasses that load data override it.
	 */
	public void refreshData() {
	}
}
