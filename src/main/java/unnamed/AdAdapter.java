/*
 * Serves the adverts to a gallery as an endless strip, mapping every position back onto the list
 * by remainder. Each row shows a placeholder until the advert's picture is at hand, and
 * onImageLoaded redraws the gallery so getView runs again once a picture arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.motan.client.activity5358.R;
import com.motan.client.bean.AdBean;

import java.util.List;

/** Advert pictures for the focus page gallery, repeated without end so the gallery can cycle. */
public class AdAdapter extends BaseAdapter implements ImageLoader.ImageCallback {

	private final Context context;
	private final List<AdBean> ads;

	public AdAdapter(Context context, List<AdBean> ads) {
		this.context = context;
		this.ads = ads;
	}

	public int getRealCount() {
		return ads.size();
	}

	@Override
	public int getCount() {
		// An empty list reports zero rows, which also keeps getItem from dividing by a zero size.
		return ads.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With three adverts, position 7 gives 7 % 3 = 1, the second advert.
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The placeholder goes in first because a recycled view may still hold another advert's
		// picture.
		image.setImageResource(R.drawable.ad_53);
		String imgUrl = ((AdBean) getItem(position)).getImgUrl();
		if (imgUrl != null && imgUrl.length() > 0) {
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(imgUrl, imgUrl, ImageLoaderConfig.ImageType.TYPE_1,
					"_ad", 0, 0, true, this);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
		return image;
	}

	@Override
	public void onImageLoaded(String key, Bitmap bitmap) {
		notifyDataSetChanged();
	}
}
