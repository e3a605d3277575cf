package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

/**
 * [XYSeries]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a named series of (x, y) items kept in
 * ascending x order.
 */
public class XYSeries {
	private final Comparable<?> key;
	private final List<double[]> items = new ArrayList<double[]>();

	/** [XYSeries]<br> @param key name of the series */
	public XYSeries(Comparable<?> key) {
		this.key = key;
	}

	/** [add]<br> Adds an item at its place in x order (after items with the same x). */
	public void add(double x, double y) {
		int i = items.size();
		while (i > 0 && items.get(i - 1)[0] > x) {
			i--;
		}
		// No change event is sent here; the real series notifies its listeners after each add.
		items.add(i, new double[] { x, y });
	}

	/** [getItemCount]<br> @return number of items */
	public int getItemCount() {
		return items.size();
	}

	/** [getX]<br> @return x of an item */
	public double getX(int item) {
		return items.get(item)[0];
	}

	/** [getY]<br> @return y of an item */
	public double getY(int item) {
		return items.get(item)[1];
	}
}
