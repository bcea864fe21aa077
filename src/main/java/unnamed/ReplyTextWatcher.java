package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the reply button, at full opacity, only while the reply field holds more than blanks.
 */
class ReplyTextWatcher implements TextWatcher {
	private final ThreadDetailPresenter presenter;

	ReplyTextWatcher(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean hasText = s.toString().trim().length() > 0;
		presenter.replyButton.setEnabled(hasText);
		presenter.replyButton.setAlpha(hasText ? 1f : 0.5f);
	}
}
