package unnamed;

/** Switches the forum page between all boards (0) and favourite boards (1). */
class ForumTypeListener implements DropDownMenu.OnSelectListener {

	private final ForumListFragment owner;

	ForumTypeListener(ForumListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(int position) {
		if (position == owner.currentType) {
			return;
		}
		if (position == 0) {
			owner.loadForums();
		} else {
			owner.loadFavorites();
		}
	}
}
