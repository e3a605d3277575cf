// Stand-in for com.google.android.maps.MapView of Google Maps for Android (served by no registry here):
// a plain map view with no tiles. It places its overlays (pins) at their positions by Mercator projection around
// its center and zoom level, pans when dragged, and passes taps on to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	static final int MAX_ZOOM = 21;
	GeoPoint center = new GeoPoint(35681000, 139767000);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private float downX, downY;
	private boolean moved;

	/**
	 * The API key is ignored here, while the Google Maps view needs a valid one to load its tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xD8));
	}

	static double worldPx(int zoom) {
		return 256.0 * (1 << (zoom - 1));
	}

	private static double mercY(int latE6) {
		double lat = Math.toRadians(latE6 / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/**
	 * Does nothing in this stub; in Google Maps it shows or hides the view's own zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out == null ? new Point() : out;
				double w = worldPx(zoom);
				p.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 360e6 * w);
				p.y = (int) Math.round(getHeight() / 2.0 + (mercY(in.getLatitudeE6()) - mercY(center.getLatitudeE6())) * w);
				return p;
			}

			public GeoPoint fromPixels(int x, int y) {
				double w = worldPx(zoom);
				double lon = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) / w * 360;
				double my = mercY(center.getLatitudeE6()) + (y - getHeight() / 2.0) / w;
				double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
				return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			// Only the non-shadow pass is drawn; Google Maps calls each overlay's draw twice,
			// first with shadow true.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (moved || Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) > 10) {
				moved = true;
				center = getProjection().fromPixels(Math.round(getWidth() / 2f - event.getX() + downX),
						Math.round(getHeight() / 2f - event.getY() + downY));
				downX = event.getX();
				downY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
