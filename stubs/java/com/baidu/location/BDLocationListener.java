/*
 * Stands in for com.baidu.location.BDLocationListener of the Baidu location SDK, which can't be
 * had here.
 */
package com.baidu.location;

/**
 * Receives the location client's fixes.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
