package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * [Font]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): a typeface, style and size for text.
 */
public class Font {
	private final Typeface typeface;
	private final int style;
	private final int size;

	/** [Font]<br> @param typeface family @param style Typeface style @param size text size (px) */
	public Font(Typeface typeface, int style, int size) {
		this.typeface = typeface;
		this.style = style;
		this.size = size;
	}

	/** [apply]<br> Sets this font on a paint. */
	public void apply(Paint paint) {
		paint.setTypeface(Typeface.create(typeface, style));
		paint.setTextSize(size);
	}
}
