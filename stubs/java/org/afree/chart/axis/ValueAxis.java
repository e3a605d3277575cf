package org.afree.chart.axis;

import android.graphics.Paint;

import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

/**
 * [ValueAxis]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): an axis with a shown range, a limit range
 * it may not leave, and tick labels.
 */
public abstract class ValueAxis {
	/**
	 * The range stays 0 to 1 until it is set, because this stub has no auto range; the real axis
	 * fits the data by default.
	 */
	private double lower = 0;
	private double upper = 1;
	private double limitLower = -Double.MAX_VALUE;
	private double limitUpper = Double.MAX_VALUE;
	private boolean limitAble = false;
	private Font tickLabelFont = null;
	private SolidColor tickLabelPaint = new SolidColor(0xFF000000);

	/** [setLowerBound]<br> @param v lower end of the shown range */
	public void setLowerBound(double v) {
		// The value is stored as given, even at or above upper; the real setLowerBound moves the
		// upper bound to keep the range valid.
		lower = v;
	}

	/** [setUpperBound]<br> @param v upper end of the shown range */
	public void setUpperBound(double v) {
		upper = v;
	}

	/** [setRange]<br> Sets the shown range, cut to the limit range when limits are on. */
	public void setRange(double lower, double upper) {
		this.lower = limitAble ? Math.max(lower, limitLower) : lower;
		this.upper = limitAble ? Math.min(upper, limitUpper) : upper;
	}

	/** [getLowerBound]<br> @return lower end of the shown range */
	public double getLowerBound() {
		return lower;
	}

	/** [getUpperBound]<br> @return upper end of the shown range */
	public double getUpperBound() {
		return upper;
	}

	/** [setLimitRange]<br> Sets the range the shown range must stay inside when limits are on. */
	public void setLimitRange(double lower, double upper) {
		limitLower = lower;
		limitUpper = upper;
	}

	/** [setLimitAble]<br> @param able whether the limit range applies */
	public void setLimitAble(boolean able) {
		limitAble = able;
	}

	/** [setTickLabelFont]<br> @param font font of the tick labels */
	public void setTickLabelFont(Font font) {
		tickLabelFont = font;
	}

	/** [setTickLabelPaintType]<br> @param paint colour of the tick labels */
	public void setTickLabelPaintType(SolidColor paint) {
		tickLabelPaint = paint;
	}

	/** [labelPaint]<br> @return a paint for the tick labels */
	public Paint labelPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(tickLabelPaint.getColor());
		if (tickLabelFont != null) {
			tickLabelFont.apply(p);
		}
		return p;
	}

	/** [valueToPos]<br> @return the position of a value between pos0 (lower) and pos1 (upper) */
	public float valueToPos(double v, float pos0, float pos1) {
		return (float) (pos0 + (v - lower) / (upper - lower) * (pos1 - pos0));
	}

	/** [ticks]<br> @return the tick values inside the shown range, at most about max of them */
	public abstract double[] ticks(int max);

	/** [tickLabel]<br> @return the label of a tick value */
	public abstract String tickLabel(double v);

	/** [ticks]<br> @return the multiples of step inside the shown range, counted from origin */
	protected double[] ticks(double origin, double step) {
		double first = origin + Math.ceil((lower - origin) / step) * step;
		int n = step > 0 && upper >= first ? (int) Math.floor((upper - first) / step) + 1 : 0;
		double[] t = new double[Math.min(n, 50)];
		for (int i = 0; i < t.length; i++) {
			t[i] = first + i * step;
		}
		return t;
	}
}
