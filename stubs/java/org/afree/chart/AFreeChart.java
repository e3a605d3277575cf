package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.afree.chart.plot.XYPlot;
import org.afree.graphics.SolidColor;

/**
 * [AFreeChart]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a chart holding one XY plot and its
 * background, drawn on an android.graphics.Canvas.
 */
public class AFreeChart {
	private final XYPlot plot;
	private SolidColor background = new SolidColor(0xFFFFFFFF);

	/**
	 * [AFreeChart]<br>
	 * @param plot the plot to draw
	 */
	public AFreeChart(XYPlot plot) {
		this.plot = plot;
	}

	/** [getPlot]<br> @return the plot */
	public XYPlot getPlot() {
		return plot;
	}

	/** [setBackgroundPaintType]<br> @param paint background of the whole chart */
	public void setBackgroundPaintType(SolidColor paint) {
		background = paint;
	}

	/**
	 * [draw]<br>
	 * Fills the background and draws the plot into the area.
	 */
	public void draw(Canvas canvas, RectF area) {
		// Unlike AFreeChart, which fills only area and adds titles and a legend, this stub colours
		// the whole canvas and then draws just the plot.
		canvas.drawColor(background.getColor());
		plot.draw(canvas, area);
	}
}
