package org.afree.chart;

import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;

/**
 * [ChartFactory]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): builds a time series chart.
 */
public final class ChartFactory {
	private ChartFactory() {
	}

	/**
	 * [createTimeSeriesChart]<br>
	 * A chart with a date X axis, a number Y axis and a line renderer; titles, legend, tooltips and URLs are not
	 * drawn by this stand-in.
	 */
	public static AFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
			XYDataset dataset, boolean legend, boolean tooltips, boolean urls) {
		// AFreeChart labels the axes with timeAxisLabel and valueAxisLabel, but this stub ignores
		// both.
		return new AFreeChart(new XYPlot(dataset, new DateAxis(), new NumberAxis(), new XYLineAndShapeRenderer()));
	}
}
