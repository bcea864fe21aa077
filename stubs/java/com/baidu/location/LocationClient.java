/*
 * Stands in for com.baidu.location.LocationClient of the Baidu location SDK, which can't be had
 * here. There is no device to ask: start() reports the location set with setDeviceLocation, else
 * the one in the system property "baidu.location" ("latitude,longitude,address"), else a fix
 * without address; it is delivered on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The location client: a registered listener gets one fix after each start(), unless stopped first.
 */
public class LocationClient {
	private static BDLocation deviceLocation;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public static void setDeviceLocation(BDLocation location) {
		deviceLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		final BDLocation location = currentLocation();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation currentLocation() {
		if (deviceLocation != null) {
			return deviceLocation;
		}
		BDLocation location = new BDLocation();
		String property = System.getProperty("baidu.location");
		if (property != null) {
			String[] parts = property.split(",", 3);
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setAddrStr(parts[2].trim());
		}
		return location;
	}
}
