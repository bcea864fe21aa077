/*
 * Handles the answer to a deals item request on the handler's thread and turns each message code
 * into either the shown content or a refresh prompt.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5358.R;
import com.motan.client.bean.PlazaContentBean;

/**
 * Receives a deals item: 4 shows it and caches it; otherwise the refresh link comes up so the
 * request can be made again.
 */
class DetailHandler extends Handler {

    private final DealsDetailPage page;

    DetailHandler(DealsDetailPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading state ends for every message, including codes that no case handles.
        page.hideLoading();
        switch (msg.what) {
            case 4:
                page.content = (PlazaContentBean) msg.obj;
                page.bindContent();
                page.contentLayout.setVisibility(View.VISIBLE);
                page.saveCache();
                break;
            case 5:
                showRefresh(R.string.no_data_and_click);
                break;
            case 7:
                // For code 7, the obj is the server's message, set by Api.answer.
                page.showShortToast((String) msg.obj);
                showRefresh(R.string.load_error_tv);
                break;
            case 2:
                showRefresh(R.string.no_net_and_check);
                break;
            // DealsRequester asks without login, so code 16 does not arrive from it.
            default:
                break;
        }
    }

    private void showRefresh(int textId) {
        page.refreshText.setText(textId);
        page.refreshText.setVisibility(View.VISIBLE);
        page.refreshButton.setVisibility(View.VISIBLE);
        // The page itself takes the tap, so its onClick decides how the request is made again.
        page.refreshButton.setOnClickListener(page);
    }
}
