package jp.co.welrirel.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * [Tool]<br>
 * Stand-in for the maker's jp.co.welrirel.common.Tool (not in the commit): number helpers.
 */
public final class Tool {

	private Tool() {
	}

	/**
	 * [convertFloat]<br>
	 * Rounds a value half up to the given number of decimals.
	 * @param value value
	 * @param scale decimals
	 * @return rounded value
	 */
	public static float convertFloat(float value, int scale) {
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
	}
}
