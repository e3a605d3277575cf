// Stand-in for com.google.android.maps.Projection of Google Maps for Android (served by no registry here):
// turns map points into screen pixels of a MapView and back.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
