package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.ui.Layer;

/**
 * [XYPlot]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): an XY plot with a domain (X) axis, a
 * range (Y) axis, a renderer and range markers, drawn with the Y labels on the left and the X labels below.
 */
public class XYPlot {
	private final XYDataset dataset;
	private final ValueAxis domainAxis;
	private final ValueAxis rangeAxis;
	private XYItemRenderer renderer;
	private SolidColor background = new SolidColor(0xFFFFFFFF);
	private final List<IntervalMarker> backMarkers = new ArrayList<IntervalMarker>();
	private final List<IntervalMarker> foreMarkers = new ArrayList<IntervalMarker>();

	/** [XYPlot]<br> A plot of the dataset on the two axes. */
	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	/** [getDomainAxis]<br> @return the X axis */
	public ValueAxis getDomainAxis() {
		return domainAxis;
	}

	/** [getRangeAxis]<br> @return the Y axis */
	public ValueAxis getRangeAxis() {
		return rangeAxis;
	}

	/** [getRenderer]<br> @return the renderer */
	public XYItemRenderer getRenderer() {
		return renderer;
	}

	/** [setRenderer]<br> @param renderer the renderer drawing the series */
	public void setRenderer(XYItemRenderer renderer) {
		this.renderer = renderer;
	}

	/** [setBackgroundPaintType]<br> @param paint background of the data area */
	public void setBackgroundPaintType(SolidColor paint) {
		background = paint;
	}

	/** [setDomainCrosshairVisible]<br> Crosshairs (a touch feature) are never drawn by this stand-in. */
	public void setDomainCrosshairVisible(boolean visible) {
	}

	/** [setRangeCrosshairVisible]<br> Crosshairs (a touch feature) are never drawn by this stand-in. */
	public void setRangeCrosshairVisible(boolean visible) {
	}

	/** [addRangeMarker]<br> Adds a marker of a Y interval, drawn behind or over the series. */
	public void addRangeMarker(IntervalMarker marker, Layer layer) {
		(layer == Layer.BACKGROUND ? backMarkers : foreMarkers).add(marker);
	}

	/**
	 * [draw]<br>
	 * Draws the axes, their tick labels, the markers and the series into the area.
	 */
	public void draw(Canvas canvas, RectF area) {
		Paint yLabel = rangeAxis.labelPaint();
		Paint xLabel = domainAxis.labelPaint();
		double[] yTicks = rangeAxis.ticks(Math.max(2, (int) (area.height() / (yLabel.getTextSize() * 2.5f))));
		float yw = 0;
		for (double v : yTicks) {
			yw = Math.max(yw, yLabel.measureText(rangeAxis.tickLabel(v)));
		}
		float xw = xLabel.measureText(domainAxis.tickLabel(domainAxis.getLowerBound()));
		RectF data = new RectF(area.left + yw + 8, area.top + yLabel.getTextSize() / 2 + 4, area.right - xw / 2 - 4,
				area.bottom - xLabel.getTextSize() - 8);
		double[] xTicks = domainAxis.ticks(Math.max(1, (int) (data.width() / (xw * 1.4f))));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(background.getColor());
		canvas.drawRect(data, p);
		p.setColor(0xFFCCCCCC);
		p.setStrokeWidth(1);
		yLabel.setTextAlign(Paint.Align.RIGHT);
		for (double v : yTicks) {
			float y = rangeAxis.valueToPos(v, data.bottom, data.top);
			canvas.drawLine(data.left, y, data.right, y, p);
			canvas.drawText(rangeAxis.tickLabel(v), data.left - 4, y + yLabel.getTextSize() / 3, yLabel);
		}
		xLabel.setTextAlign(Paint.Align.CENTER);
		for (double v : xTicks) {
			float x = domainAxis.valueToPos(v, data.left, data.right);
			canvas.drawLine(x, data.top, x, data.bottom, p);
			canvas.drawText(domainAxis.tickLabel(v), x, area.bottom - 4, xLabel);
		}
		canvas.save();
		canvas.clipRect(data);
		drawMarkers(canvas, data, backMarkers);
		if (dataset != null && renderer != null) {
			renderer.drawSeries(canvas, data, domainAxis, rangeAxis, dataset);
		}
		drawMarkers(canvas, data, foreMarkers);
		canvas.restore();
		p.setColor(0xFF000000);
		canvas.drawLine(data.left, data.top, data.left, data.bottom, p);
		canvas.drawLine(data.left, data.bottom, data.right, data.bottom, p);
	}

	/** [drawMarkers]<br> Draws range markers as lines (one value) or bands. */
	private void drawMarkers(Canvas canvas, RectF data, List<IntervalMarker> markers) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (IntervalMarker m : markers) {
			p.setColor(m.outlinePaint.getColor());
			p.setStrokeWidth(m.outlineStroke);
			float y0 = rangeAxis.valueToPos(m.start, data.bottom, data.top);
			float y1 = rangeAxis.valueToPos(m.end, data.bottom, data.top);
			if (m.start == m.end) {
				canvas.drawLine(data.left, y0, data.right, y0, p);
			} else {
				canvas.drawRect(data.left, Math.min(y0, y1), data.right, Math.max(y0, y1), p);
			}
		}
	}
}
