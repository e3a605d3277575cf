package org.afree.graphics;

/**
 * [SolidColor]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a plain colour (ARGB int).
 */
public class SolidColor {
	private final int color;

	/** [SolidColor]<br> @param color ARGB colour */
	public SolidColor(int color) {
		this.color = color;
	}

	/** [getColor]<br> @return ARGB colour */
	public int getColor() {
		return color;
	}
}
