package org.afree.chart.renderer.xy;

import java.util.HashMap;
import java.util.Map;

import org.afree.graphics.SolidColor;

/**
 * [AbstractXYItemRenderer]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): the per-series colours of a renderer.
 */
public abstract class AbstractXYItemRenderer implements XYItemRenderer {
	private final Map<Integer, SolidColor> paints = new HashMap<Integer, SolidColor>();

	/** [setSeriesPaintType]<br> @param series series index @param paint its colour */
	public void setSeriesPaintType(int series, SolidColor paint) {
		paints.put(series, paint);
	}

	/** [seriesColor]<br> @return the colour of a series (blue if none was set) */
	protected int seriesColor(int series) {
		SolidColor c = paints.get(series);
		// Every unset series is blue here; the real renderer gives each series its own colour.
		return c == null ? 0xFF0000FF : c.getColor();
	}
}
