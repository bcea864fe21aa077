/*
 * Handles JokeLoader's first-page result by replacing the fragment's list and adapter with new
 * ones and then attaching paging. An empty page and every failure only change the load panel, and
 * code 7 also toasts the server's message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Receives the first page of jokes: fills the list, hides the load panel and starts paging on
 * scroll. Failures leave the panel showing its retry text.
 */
class JokePageHandler extends Handler {

    private final JokeFragment fragment;

    JokePageHandler(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                JokeLoader.Page page = (JokeLoader.Page) msg.obj;
                fragment.currentPage = page.page;
                fragment.totalPages = page.totalPage;
                // The list is a new copy, and the adapter is built on it, so later appends from
                // JokeMoreHandler reach this adapter. The scroll listener is set only here, after
                // the adapter, so paging begins once a first page is shown.
                fragment.jokes = new ArrayList<>(page.list);
                fragment.jokeAdapter = new JokeAdapter(fragment.context, fragment.jokes);
                fragment.jokeList.setAdapter(fragment.jokeAdapter);
                fragment.jokeList.setOnScrollListener(fragment.new JokeScrollListener());
                fragment.hideLoading();
                break;
            case 5:
                fragment.showNoData();
                break;
            case 7:
                fragment.showShortToast((String) msg.obj);
                fragment.showLoadError();
                break;
            case 2:
                fragment.showLoadError();
                break;
            default:
                break;
        }
    }
}
