/*
 * Handles a choice from the title drop-down. A new position is stored as tabIndex and shown as the
 * title, then opens the root list, the sub-forum list or the thread-type screen for 0, 1 or 2.
 */
package unnamed;

import com.motan.client.activity5358.R;

class TabSelectListener implements DropDownMenu.OnSelectListener {

    private final PostListView postList;

    TabSelectListener(PostListView postListView) {
        this.postList = postListView;
    }

    @Override
    public void onSelected(int position) {
        // Reselecting the current tab does nothing. Before the first load the choice is refused
        // and tabIndex stays unchanged.
        if (postList.tabIndex != position) {
            if (postList.dataNotLoaded) {
                postList.showLongToast(R.string.get_data_before);
                return;
            }
            postList.tabIndex = position;
            postList.titleView.setText(postList.tabTitles.get(position));
            switch (position) {
            case 0:
                postList.goToRootForum();
                break;
            case 1:
                postList.openSubForumList();
                break;
            case 2:
                postList.openThemeList();
                break;
            default:
                break;
            }
        }
    }
}
