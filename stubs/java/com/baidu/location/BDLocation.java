/*
 * Stands in for com.baidu.location.BDLocation of the Baidu location SDK, which can't be had here:
 * just the position and address the app reads.
 */
package com.baidu.location;

/**
 * One location fix: latitude, longitude and the street address (null when there is none).
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
