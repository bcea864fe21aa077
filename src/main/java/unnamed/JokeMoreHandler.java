/*
 * Handles JokeLoader's result for a later page by changing the fragment's paging state, joke list
 * and adapter directly; every failure code only shows a toast and leaves the list as it was.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5358.R;

/**
 * Receives a later page of jokes and appends it to the list.
 */
class JokeMoreHandler extends Handler {

    private final JokeFragment fragment;

    JokeMoreHandler(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The server's page numbers overwrite currentPage and totalPages, and the page is
            // appended to the list, so jokes and jokeAdapter must already be set by
            // JokePageHandler's first page.
            case 4:
                JokeLoader.Page page = (JokeLoader.Page) msg.obj;
                fragment.currentPage = page.page;
                fragment.totalPages = page.totalPage;
                fragment.jokes.addAll(page.list);
                fragment.jokeAdapter.notifyDataSetChanged();
                break;
            case 5:
                fragment.showShortToast(R.string.load_over);
                break;
            case 7:
                fragment.showShortToast((String) msg.obj);
                break;
            case 2:
                fragment.showShortToast(R.string.no_net_and_check);
                break;
            default:
                break;
        }
    }
}
