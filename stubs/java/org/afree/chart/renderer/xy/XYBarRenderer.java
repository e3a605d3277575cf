package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;

/**
 * [XYBarRenderer]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): draws each item as a bar from the base
 * (0, or the bottom of the Y range) to its value, centred on its X, as wide as 60% of the closest X gap (one
 * day when a series has one item), with an optional shadow.
 */
public class XYBarRenderer extends AbstractXYItemRenderer {
	private StandardXYBarPainter painter = new StandardXYBarPainter();
	private boolean shadowVisible = true;

	/** [setBarPainter]<br> @param painter paints the bars */
	public void setBarPainter(StandardXYBarPainter painter) {
		this.painter = painter;
	}

	/** [setShadowVisible]<br> @param visible whether the bars cast a shadow */
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	@Override
	public void drawSeries(Canvas canvas, RectF data, ValueAxis domain, ValueAxis range, XYDataset dataset) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float base = range.valueToPos(Math.max(0, range.getLowerBound()), data.bottom, data.top);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			int n = dataset.getItemCount(s);
			double gap = 86400000d;
			for (int i = 1; i < n; i++) {
				double d = Math.abs(dataset.getXValue(s, i) - dataset.getXValue(s, i - 1));
				if (d > 0 && (i == 1 || d < gap)) {
					gap = d;
				}
			}
			for (int i = 0; i < n; i++) {
				double x = dataset.getXValue(s, i);
				RectF bar = new RectF(domain.valueToPos(x - gap * 0.3, data.left, data.right),
						range.valueToPos(dataset.getYValue(s, i), data.bottom, data.top),
						domain.valueToPos(x + gap * 0.3, data.left, data.right), base);
				bar.sort();
				if (shadowVisible) {
					p.setColor(0x40000000);
					RectF shadow = new RectF(bar);
					// The shadow is shifted only sideways here; the real renderer also offsets it
					// 4 downward by default.
					shadow.offset(4, 0);
					painter.paintBar(canvas, shadow, p);
				}
				p.setColor(seriesColor(s));
				painter.paintBar(canvas, bar, p);
			}
		}
	}
}
