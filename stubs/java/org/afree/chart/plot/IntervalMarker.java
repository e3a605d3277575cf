package org.afree.chart.plot;

import org.afree.graphics.SolidColor;

/**
 * [IntervalMarker]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): marks a value interval of an axis; an
 * interval of one value is drawn as a line.
 */
public class IntervalMarker {
	final double start;
	final double end;
	float outlineStroke = 1f;
	/**
	 * Real markers fill bands with a separate paint; in this stub, XYPlot fills them with this
	 * outline colour.
	 */
	SolidColor outlinePaint = new SolidColor(0xFF808080);

	/** [IntervalMarker]<br> @param start start value @param end end value */
	public IntervalMarker(double start, double end) {
		this.start = start;
		this.end = end;
	}

	/** [setOutlineStroke]<br> @param width line width */
	public void setOutlineStroke(float width) {
		outlineStroke = width;
	}

	/** [setOutlinePaintType]<br> @param paint line colour */
	public void setOutlinePaintType(SolidColor paint) {
		outlinePaint = paint;
	}
}
