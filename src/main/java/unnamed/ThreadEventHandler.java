package unnamed;

/**
 * Saves a picked text size and redraws the floors in it.
 */
class ThreadEventHandler implements ThreadEventListener {
	private final ThreadDetailPresenter presenter;

	ThreadEventHandler(ThreadDetailPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onTextSizeChanged(String textSize) {
		AppPrefs.putString(presenter.context, "textSize", textSize);
		if (presenter.listAdapter != null) {
			presenter.listAdapter.notifyDataSetChanged();
		}
	}
}
