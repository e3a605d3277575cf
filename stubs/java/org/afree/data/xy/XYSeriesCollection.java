package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

/**
 * [XYSeriesCollection]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): an XY dataset made of series.
 */
public class XYSeriesCollection implements XYDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	/** [addSeries]<br> @param s series to add */
	public void addSeries(XYSeries s) {
		series.add(s);
	}

	@Override
	public int getSeriesCount() {
		return series.size();
	}

	@Override
	public int getItemCount(int s) {
		return series.get(s).getItemCount();
	}

	@Override
	public double getXValue(int s, int item) {
		return series.get(s).getX(item);
	}

	@Override
	public double getYValue(int s, int item) {
		return series.get(s).getY(item);
	}
}
