/*
 * Controller for a deal detail screen. The constructor binds to the activity and looks up title
 * bar views from the activity and content views from the given root. requestDetail records the id
 * and starts a DealsRequester that reports to a DetailHandler holding this page. bindContent fills
 * the views from content and hides each row whose field is empty. reset returns every row to its
 * default visibility and shows the loading area so the page can show another item. onClick handles
 * address, phone, refresh and share, then passes every click to the base class for back
 * navigation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

public class DealsDetailPage extends BaseActivity {

    private TextView shareButton;

    TextView refreshButton;
    TextView refreshText;

    View rootView = null;

    View placeholderView = null;

    ImageView headerImage = null;
    TextView nameText = null;
    TextView promptText = null;
    TextView deadlineText = null;
    TextView dateText = null;
    View deadlineLayout = null;
    TextView deadlineContentText = null;
    View addressLayout = null;
    TextView addressText = null;
    View authorLayout = null;
    TextView authorText = null;
    View phoneLayout = null;
    TextView phoneText1 = null;
    TextView phoneText2 = null;
    TextView phoneText3 = null;
    View phoneDivider1 = null;
    View phoneDivider2 = null;
    View phoneDivider3 = null;
    View contentLayout = null;

    View webLayout = null;
    WebView webView = null;

    PlazaContentBean content = null;

    boolean refreshing = false;

    /**
     * Id of the item shown or requested; reset puts it back to "-1".
     */
    String plazaId = "-1";

    /**
     * One handler per page, created with a reference to this page.
     */
    Handler handler = new DetailHandler(this);

    /**
     * bindContext has to run before initView, which uses activity, context and themeManager.
     */
    public DealsDetailPage(Context context, View view) {
        super.bindContext(context);
        initView(view);
    }

    /**
     * The cache id joins the configured list path with the item id, for example that path followed
     * by "42". The time is stored as epoch milliseconds in string form.
     */
    final void saveCache() {

        CacheBean cache = new CacheBean();

        cache.setCid(AppConfig.getString("plazaListPath") + plazaId);

        cache.setJsonData("");

        cache.setCacheTime(String.valueOf(System.currentTimeMillis()));

        cache.setType("read_deals");

        CacheManager.saveCache(context, cache);
    }

    /**
     * Does nothing while content is null. Rows are only ever hidden here, never shown again; reset
     * restores them before the next item.
     */
    final void bindContent() {
        if (this.content != null) {

            promptText.setText(content.getTitle());

            dateText.setText(content.getDateline());

            // The secondary title appears, in red, only when it is non-empty; otherwise it keeps
            // the hidden state set by initView or reset.
            if (content.getDeputytitle() != null && content.getDeputytitle().length() > 0) {
                deadlineText.setVisibility(View.VISIBLE);
                deadlineText.setText(content.getDeputytitle());
                deadlineText.setTextColor(Color.RED);
            }

            if (content.getContent() != null && content.getContent().length() != 0) {

                // The max-width rule shrinks images to the WebView width, and the transparent body
                // lets the layout background show through.
                final String html = "<html><head><style>img {max-width:100%;}</style></head><body style=\"background:transparent;\">" + content
                        .getContent() + "</body></html>";

                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                webView.setWebViewClient(new DetailWebViewClient(this));
                webView.setDownloadListener(new DetailDownloadListener(this));
            } else {
                webLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }

            if (content.getStarttime() != null && content.getStarttime().length() != 0) {
                // Shown as a start-to-end range, or the start time alone when there is no end time.
                deadlineContentText.setText(content.getStarttime() + (content.getEndtime() == null ? "" : " 至 " + content.getEndtime()));
            } else {
                deadlineContentText.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.GONE);
            }

            if (content.getAddr() != null && content.getAddr().length() != 0) {
                addressText.setText(content.getAddr());
            } else {
                addressText.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }

            if (content.getAuthor() != null && content.getAuthor().length() != 0) {
                authorText.setText(content.getAuthor());
            } else {
                authorLayout.setVisibility(View.GONE);
                authorText.setVisibility(View.GONE);
            }

            // With no phone, the whole row is hidden; reset shows the row again.
            if (content.getPhone() != null && content.getPhone().length() != 0) {

                String phones = content.getPhone();

                // A fresh array on each bind; onClick dials from it by index.
                phoneNumbers = new String[3];

                int count = 0;

                int loc = 0;

                // Split off up to three numbers separated by phoneSeparator
                do {

                    // Example: "111|222|333|444" yields "111", "222" and "333" with count 3, and
                    // the loop stops, dropping "444". "555" yields just "555" with count 1. A
                    // separator at index 0 is not split, because loc must be positive, so the
                    // whole remaining string becomes one number.
                    loc = phones.indexOf(phoneSeparator);

                    String number = phones;

                    if (loc > 0) {
                        number = phones.substring(0, loc);
                        phones = phones.substring(loc + 1);
                    }

                    phoneNumbers[count] = number;

                    count++;

                } while (loc > 0 && count < 3);

                phoneText1.setVisibility(View.VISIBLE);
                phoneText1.setText(phoneNumbers[0]);

                // Dividers sit between numbers, so n numbers show n - 1 dividers. With count 1
                // only the first number shows, and phoneDivider3 stays hidden here.
                if (count == 2) {

                    phoneText2.setVisibility(View.VISIBLE);
                    phoneText2.setText(phoneNumbers[1]);
                    phoneDivider1.setVisibility(View.VISIBLE);

                } else if (count == 3) {

                    phoneText2.setVisibility(View.VISIBLE);
                    phoneText2.setText(phoneNumbers[1]);
                    phoneText3.setVisibility(View.VISIBLE);
                    phoneText3.setText(phoneNumbers[2]);
                    phoneDivider1.setVisibility(View.VISIBLE);
                    phoneDivider2.setVisibility(View.VISIBLE);
                }

            } else {
                phoneLayout.setVisibility(View.GONE);
                phoneText1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matched with indexOf(String), so it is a literal character, not a regular expression.
     */
    String phoneSeparator = "|";

    String[] phoneNumbers = null;

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
     * the call.
     */
    private void dial(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * Swaps this page out as listener on these four views only. The address, author and phone
     * views keep this page's onClick.
     */
    public void setClickListeners(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        loadLayout.setOnClickListener(listener);
        refreshButton.setOnClickListener(listener);
    }

    /**
     * Title bar views are found in the activity and content views in rootView. Every phone number
     * and divider starts hidden, as does contentLayout, so nothing shows until data is bound.
     */
    public void initView(View view) {

        rootView = view;

        titleBar = activity.findViewById(R.id.titlebar);

        backButton = (ImageView) activity.findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        titleText = (TextView) activity.findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.detail);

        shareButton = (TextView) activity.findViewById(R.id.send);
        shareButton.setTextColor(context.getResources().getColor(R.color.child_new_word));
        shareButton.setText(R.string.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        contentLayout = rootView.findViewById(R.id.deals_content_linearLayout);
        contentLayout.setVisibility(View.GONE);

        refreshButton = (TextView) rootView.findViewById(R.id.click_to_refresh);
        refreshText = (TextView) rootView.findViewById(R.id.click_to_refresh_text);

        promptText = (TextView) rootView.findViewById(R.id.deals_content_prompt);

        deadlineText = (TextView) rootView.findViewById(R.id.deals_content_nc_deadline);
        deadlineText.setVisibility(View.GONE);

        dateText = (TextView) rootView.findViewById(R.id.deals_content_date);

        webLayout = rootView.findViewById(R.id.deals_content_webview_layout);

        webView = (WebView) rootView.findViewById(R.id.deals_content_webView);

        deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);

        deadlineContentText = (TextView) rootView.findViewById(R.id.deals_content_deadline_content);

        addressLayout = rootView.findViewById(R.id.deals_content_address);
        addressText = (TextView) rootView.findViewById(R.id.deals_content_address_content);
        addressLayout.setOnClickListener(this);

        authorLayout = rootView.findViewById(R.id.deals_content_author);
        authorLayout.setOnClickListener(this);
        authorText = (TextView) rootView.findViewById(R.id.deals_content_author_content);

        phoneLayout = rootView.findViewById(R.id.deals_content_phone);
        phoneText1 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_1);
        phoneText1.setOnClickListener(this);
        phoneText1.setVisibility(View.GONE);
        phoneText2 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_2);
        phoneText2.setOnClickListener(this);
        phoneText2.setVisibility(View.GONE);
        phoneText3 = (TextView) rootView.findViewById(R.id.deals_content_phone_content_3);
        phoneText3.setOnClickListener(this);
        phoneText3.setVisibility(View.GONE);
        phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
        phoneDivider1.setVisibility(View.GONE);
        phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
        phoneDivider2.setVisibility(View.GONE);
        phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
        phoneDivider3.setVisibility(View.GONE);

        // Assigned here because the inherited loading helpers use these fields.
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) rootView.findViewById(R.id.load_pb);
        loadText = (TextView) rootView.findViewById(R.id.load_tv);

        loadLayout.setOnClickListener(this);

        themeManager.getObservable().register(this);
        applyTheme();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    /**
     * Undoes what bindContent hides and clears the item id and content, then shows the loading
     * area, so a later requestDetail starts from a blank page.
     */
    public void reset() {
        webView.stopLoading();
        webView.clearHistory();
        webView.loadUrl("");
        phoneText1.setVisibility(View.GONE);
        phoneText2.setVisibility(View.GONE);
        phoneText3.setVisibility(View.GONE);
        phoneDivider1.setVisibility(View.GONE);
        phoneDivider2.setVisibility(View.GONE);
        phoneDivider3.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.VISIBLE);
        authorLayout.setVisibility(View.VISIBLE);
        authorText.setVisibility(View.VISIBLE);
        deadlineLayout.setVisibility(View.VISIBLE);
        deadlineContentText.setVisibility(View.VISIBLE);
        deadlineText.setVisibility(View.GONE);
        webLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        plazaId = "-1";
        content = null;
        refreshButton.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * The id is stored before the request so that refresh and saveCache use it. Each call builds a
     * new requester.
     */
    public void requestDetail(String plazaId) {
        this.plazaId = plazaId;
        DealsRequester detailRequester = new DealsRequester(context);
        detailRequester.bind(handler, plazaId);
        detailRequester.request(plazaId);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both coordinates are parsed only as a check. A null content, a missing coordinate or
            // a non-numeric coordinate lands in the catch, which shows a toast and finishes the
            // activity.
            case R.id.deals_content_address: {
                try {
                    Double.parseDouble(content.getLat());
                    Double.parseDouble(content.getLng());
                    LocationClient.openMap(activity, content.getLat(), content.getLng());
                } catch (Exception e) {
                    Toast.makeText(context, R.string.sj_location_error, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            }
            case R.id.deals_content_phone_content_1:
                dial(phoneNumbers[0]);
                break;
            case R.id.deals_content_phone_content_2:
                dial(phoneNumbers[1]);
                break;
            case R.id.deals_content_phone_content_3:
                dial(phoneNumbers[2]);
                break;
            // Re-requests only while contentLayout is still hidden, that is before content is
            // shown; the refresh controls are hidden either way.
            case R.id.click_to_refresh: {
                if (contentLayout.getVisibility() == View.GONE) {
                    showLoading();
                    requestDetail(plazaId);
                }
                refreshButton.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                break;
            }
            // With no content yet, the share is refused with a short toast.
            case R.id.send: {
                if (content == null) {
                    super.showShortToast(R.string.get_data_before);
                    break;
                }
                Intent intent = new Intent(context, WXEntryActivity.class);

                intent.putExtra("shareTitle", content.getTitle());

                // Example: site id "12" and content id "345" give the base URL, then
                // "Mobile/Wap/index/life/12/345.html".
                String shareUrl = AppConfig.getBaseUrl() + "Mobile/Wap/index/life/" + AppConfig.getSiteId() + "/" + content.getId() + ".html";

                intent.putExtra("shareUrl", shareUrl);

                activity.startActivity(intent);
                break;
            }
            default:
                break;
        }
        // Every click also reaches the base handler, which acts only on the back button.
        super.onClick(v);
    }

}
