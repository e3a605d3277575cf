package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * [OvalShape]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): an oval given relative to a point.
 */
public class OvalShape {
	private final RectF bounds;

	/** [OvalShape]<br> Oval in the box (x, y, width, height) around the point (0, 0). */
	public OvalShape(float x, float y, float width, float height) {
		bounds = new RectF(x, y, x + width, y + height);
	}

	/** [draw]<br> Draws the oval around the point (cx, cy). */
	public void draw(Canvas canvas, float cx, float cy, Paint paint) {
		RectF r = new RectF(bounds);
		r.offset(cx, cy);
		canvas.drawOval(r, paint);
	}
}
