package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;

/**
 * [XYItemRenderer]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): draws the series of an XY dataset.
 */
public interface XYItemRenderer {
	/**
	 * [drawSeries]<br>
	 * Draws every series of the dataset into the data area, X on the domain axis and Y on the range axis.
	 */
	void drawSeries(Canvas canvas, RectF data, ValueAxis domain, ValueAxis range, XYDataset dataset);
}
