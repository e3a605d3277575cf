package org.afree.chart.axis;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * [DateAxis]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): an axis of times in ms, with ticks at
 * local midnights (every day or every few days, as many as fit) labelled by a date format.
 */
public class DateAxis extends ValueAxis {
	private static final double ONE_DAY = 86400000d;
	private DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

	/** [setDateFormatOverride]<br> @param format format of the tick labels */
	public void setDateFormatOverride(DateFormat format) {
		this.format = format;
	}

	@Override
	public double[] ticks(int max) {
		double days = (getUpperBound() - getLowerBound()) / ONE_DAY;
		// Steps here are whole days only; the real DateAxis picks its tick unit from a range of
		// units, from seconds up to years.
		double step = ONE_DAY * Math.max(1, Math.ceil(days / max));
		return ticks(-TimeZone.getDefault().getOffset((long) getLowerBound()), step);
	}

	@Override
	public String tickLabel(double v) {
		return format.format(new Date((long) v));
	}
}
