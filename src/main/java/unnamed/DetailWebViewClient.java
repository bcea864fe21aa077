package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links tapped in a deals item's text in the browser instead of inside the page.
 */
class DetailWebViewClient extends WebViewClient {

    private final DealsDetailPage page;

    DetailWebViewClient(DealsDetailPage page) {
        this.page = page;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        page.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
