package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5358.R;
import com.motan.client.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the ad tapped in the plaza gallery: a thread ad ("2") in the thread screen, a board ad
 * ("7") in the board's list, any other in the browser.
 */
class AdGalleryItemClickListener implements AdapterView.OnItemClickListener {

    private final PlazaFragment fragment;

    AdGalleryItemClickListener(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Not getItem: it answers null at position == getRealCount().
        List<AdBean> ads = fragment.galleryAdapter.ads;
        AdBean ad = ads.get(position % ads.size());
        AdManager.getInstance().reportAdClick(ad.getAdID());
        Intent intent;
        if ("2".equals(ad.getAdType())) {
            intent = new Intent(fragment.context, ThreadDetailActivity.class);
            ArrayList<String> tids = new ArrayList<String>();
            ArrayList<String> titles = new ArrayList<String>();
            tids.add(ad.getTid());
            titles.add(ad.getAdTitle());
            intent.putStringArrayListExtra("tids", tids);
            intent.putStringArrayListExtra("titleNameList", titles);
            intent.putExtra("plateName", fragment.context.getString(R.string.merge_home_news));
        } else if ("7".equals(ad.getAdType())) {
            intent = new Intent(fragment.context, PostsListActivity.class);
            intent.putExtra("fid", ad.getFid());
            intent.putExtra("title", ad.getAdTitle());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getWebUrl()));
        }
        fragment.activity.startActivity(intent);
        fragment.animateLeftIn();
    }
}
