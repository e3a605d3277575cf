// Stand-in for com.google.android.maps.GeoPoint of Google Maps for Android (served by no registry here):
// a point on the map in microdegrees.
package com.google.android.maps;

public class GeoPoint {
	private final int lat;
	private final int lon;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		lat = latitudeE6;
		lon = longitudeE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}
}
