package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * [StandardXYBarPainter]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): paints a bar as a flat rectangle.
 */
public class StandardXYBarPainter {
	/** [paintBar]<br> Fills the bar with the paint's colour. */
	public void paintBar(Canvas canvas, RectF bar, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bar, paint);
	}
}
