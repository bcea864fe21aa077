package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.BDLocationListener;

/**
 * 定位客户端: drives the location SDK's client for one listener, and opens a map app at given
 * coordinates.
 */
class LocationClient {
	private final com.baidu.location.LocationClient client;

	LocationClient(Context context, BDLocationListener listener) {
		client = new com.baidu.location.LocationClient(context);
		client.registerLocationListener(listener);
	}

	void start() {
		client.start();
	}

	void stop() {
		client.stop();
	}

	static void openMap(Activity activity, String lat, String lng) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
	}
}
