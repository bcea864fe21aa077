package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** The enter key searches for the typed words while the forum page's search bar is open. */
class SearchKeyListener implements View.OnKeyListener {

	private final ForumListFragment owner;

	SearchKeyListener(ForumListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && owner.isSearchOpen()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				owner.searchButton.performClick();
			}
			return true;
		}
		return false;
	}
}
