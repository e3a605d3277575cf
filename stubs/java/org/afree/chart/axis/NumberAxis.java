package org.afree.chart.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.afree.data.Range;

/**
 * [NumberAxis]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a number axis with ticks at round steps.
 */
public class NumberAxis extends ValueAxis {
	private NumberFormat format = new DecimalFormat("#,##0.##");
	private Range defaultAutoRange = new Range(0, 1);

	/** [setNumberFormatOverride]<br> @param format format of the tick labels */
	public void setNumberFormatOverride(NumberFormat format) {
		this.format = format;
	}

	/** [setDefaultAutoRange]<br> @param range range to show when the axis is reset */
	public void setDefaultAutoRange(Range range) {
		// The range is stored but never read here; the real NumberAxis falls back to it when there
		// is no data.
		defaultAutoRange = range;
	}

	@Override
	public double[] ticks(int max) {
		double raw = (getUpperBound() - getLowerBound()) / max;
		if (!(raw > 0)) {
			return new double[0];
		}
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = raw / mag <= 1 ? mag : raw / mag <= 2 ? 2 * mag : raw / mag <= 5 ? 5 * mag : 10 * mag;
		return ticks(0, step);
	}

	@Override
	public String tickLabel(double v) {
		return format.format(v);
	}
}
