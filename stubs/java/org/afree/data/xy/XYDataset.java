package org.afree.data.xy;

/**
 * [XYDataset]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): series of (x, y) items.
 */
public interface XYDataset {
	/** [getSeriesCount]<br> @return number of series */
	int getSeriesCount();

	/** [getItemCount]<br> @return number of items in a series */
	int getItemCount(int series);

	/** [getXValue]<br> @return x of an item */
	double getXValue(int series, int item);

	/** [getYValue]<br> @return y of an item */
	double getYValue(int series, int item);
}
