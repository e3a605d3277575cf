package org.afree.data.time;

import org.afree.data.Range;

/**
 * [DateRange]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a range of times in ms.
 */
public class DateRange extends Range {
	/** [DateRange]<br> @param lower first time (ms) @param upper last time (ms) */
	public DateRange(double lower, double upper) {
		super(lower, upper);
	}
}
