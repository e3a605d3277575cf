// Stand-in for com.google.android.maps.ItemizedOverlay of Google Maps for Android (served by no registry here):
// draws a marker at each item's point and reports which item a tap hit.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the bounds so that the bottom center of the drawable is at the point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public GeoPoint getCenter() {
		return new GeoPoint((span(true, 0) + span(true, 1)) / 2, (span(false, 0) + span(false, 1)) / 2);
	}

	public int getLatSpanE6() {
		return span(true, 1) - span(true, 0);
	}

	public int getLonSpanE6() {
		return span(false, 1) - span(false, 0);
	}

	/** The least (end 0) or greatest (end 1) latitude or longitude of the items. */
	private int span(boolean lat, int end) {
		int v = end == 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
		for (Item item : items) {
			int c = lat ? item.getPoint().getLatitudeE6() : item.getPoint().getLongitudeE6();
			v = end == 0 ? Math.min(v, c) : Math.max(v, c);
		}
		return items.isEmpty() ? 0 : v;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// In this stub the shadow pass draws nothing, while Google Maps draws the markers' shadows
		// when shadow is true.
		if (shadow) {
			return;
		}
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			// Every item gets the default marker here; Google Maps draws an item's own marker
			// where OverlayItem.setMarker set one.
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			Rect r = new Rect(marker.getBounds());
			r.offset(p.x, p.y);
			if (r.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
