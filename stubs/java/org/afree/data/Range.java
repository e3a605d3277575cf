package org.afree.data;

/**
 * [Range]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a range of values.
 */
public class Range {
	private final double lower;
	private final double upper;

	/** [Range]<br> @param lower lower end @param upper upper end */
	public Range(double lower, double upper) {
		// The real Range rejects a lower bound above the upper one; this stub keeps any pair.
		this.lower = lower;
		this.upper = upper;
	}

	/** [getLowerBound]<br> @return lower end */
	public double getLowerBound() {
		return lower;
	}

	/** [getUpperBound]<br> @return upper end */
	public double getUpperBound() {
		return upper;
	}
}
