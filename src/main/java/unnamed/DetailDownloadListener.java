package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands downloads started from a deals item's text to the system (the browser downloads them).
 */
class DetailDownloadListener implements DownloadListener {

    private final DealsDetailPage page;

    DetailDownloadListener(DealsDetailPage page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
