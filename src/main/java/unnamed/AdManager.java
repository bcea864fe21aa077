package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.view.RecommendGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches adverts from the server, keeps the focus gallery's adverts and turns that gallery on a
 * timer. Messages: 4 with an AdListBean (its list may be empty), 5 no list, 7 the server's refusal,
 * 2 network failure.
 */
public class AdManager {

	public interface AdCallback {
		void call(Message msg);
	}

	public interface Callback {
		void call();
	}

	static final String ADS_PATH = "api/ads";
	static final String AD_CLICK_PATH = "api/ads/click";
	/** Ad position of the plaza gallery; the focus page asks for its own ("2"). */
	static final String PLAZA_POSITION = "1";
	private static final long RECOMMEND_INTERVAL = 5000;

	private static AdManager instance = null;

	private Context context;
	private List<AdBean> albumAds = null;
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private Runnable recommendTask = null;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Fetches the adverts of position and hands the message to callback on handler's thread;
	 * getAlbumAdapter then serves them, or null after a failure.
	 */
	public void loadAds(final Handler handler, boolean isRefresh, final String position, final AdCallback callback) {
		new Thread() {
			@Override
			public void run() {
				final Message msg = fetch(position);
				handler.post(new Runnable() {
					@Override
					public void run() {
						albumAds = msg.what == 4 ? ((AdListBean) msg.obj).getData() : null;
						callback.call(msg);
					}
				});
			}
		}.start();
	}

	/** Null unless the last loadAds brought adverts. */
	public AdAdapter getAlbumAdapter(Context context) {
		return albumAds == null ? null : new AdAdapter(context, albumAds);
	}

	/** Calls callback every few seconds on the main thread; a new call replaces the previous timer. */
	public void setRecommendTime(RecommendGallery gallery, final Callback callback) {
		if (recommendTask != null) {
			timerHandler.removeCallbacks(recommendTask);
		}
		recommendTask = new Runnable() {
			@Override
			public void run() {
				callback.call();
				timerHandler.postDelayed(this, RECOMMEND_INTERVAL);
			}
		};
		timerHandler.postDelayed(recommendTask, RECOMMEND_INTERVAL);
	}

	public void reportAdClick(final String adId) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", adId);
				Api.post(context, AD_CLICK_PATH, params);
			}
		}.start();
	}

	/** Fetches the plaza adverts and posts the message to handler. */
	public void requestAds(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = fetch(PLAZA_POSITION);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Message fetch(String position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("position", position);
		Api.Result result = Api.get(context, ADS_PATH, params);
		return Api.answer(Message.obtain(), result, false, 7, 5, r -> {
			AdListBean ads = r.as(AdListBean.class);
			return ads == null || ads.getData() == null ? null : ads;
		});
	}
}
