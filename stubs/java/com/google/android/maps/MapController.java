// Stand-in for com.google.android.maps.MapController of Google Maps for Android (served by no registry here):
// moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}

	public void animateTo(GeoPoint point) {
		// Jumps to the point at once, where Google Maps scrolls the map there step by step.
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		map.invalidate();
		return map.zoom;
	}

	public boolean zoomIn() {
		int before = map.zoom;
		return setZoom(before + 1) != before;
	}

	public boolean zoomOut() {
		int before = map.zoom;
		return setZoom(before - 1) != before;
	}

	/** Zooms in as far as the spans still fit in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int w = Math.max(map.getWidth(), 256), h = Math.max(map.getHeight(), 256);
		int z = MapView.MAX_ZOOM;
		while (z > 1 && (MapView.worldPx(z) * lonSpanE6 / 360e6 > w || MapView.worldPx(z) * latSpanE6 / 170e6 > h)) {
			z--;
		}
		setZoom(z);
	}
}
