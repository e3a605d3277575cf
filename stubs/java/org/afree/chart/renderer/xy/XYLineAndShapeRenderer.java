package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

import org.afree.chart.axis.ValueAxis;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.geom.OvalShape;

/**
 * [XYLineAndShapeRenderer]<br>
 * Stand-in for the AFreeChart chart library (no registry serves it): draws each series as a line through its
 * points, with a shape on each point.
 */
public class XYLineAndShapeRenderer extends AbstractXYItemRenderer {
	/**
	 * Shapes are off by default here; the real renderer's no-argument constructor shows both lines
	 * and shapes.
	 */
	private boolean baseShapesVisible = false;
	private boolean baseShapesFilled = true;
	private boolean lineAsPath = false;
	private final Map<Integer, Float> strokes = new HashMap<Integer, Float>();
	private final Map<Integer, OvalShape> shapes = new HashMap<Integer, OvalShape>();
	private final Map<Integer, Boolean> shapesFilled = new HashMap<Integer, Boolean>();

	/** [setBaseShapesVisible]<br> @param visible whether the points get shapes */
	public void setBaseShapesVisible(boolean visible) {
		baseShapesVisible = visible;
	}

	/** [setBaseShapesFilled]<br> @param filled whether the shapes are filled unless a series says otherwise */
	public void setBaseShapesFilled(boolean filled) {
		baseShapesFilled = filled;
	}

	/** [setDrawSeriesLineAsPath]<br> @param asPath draw a series as one path (joined corners) */
	public void setDrawSeriesLineAsPath(boolean asPath) {
		lineAsPath = asPath;
	}

	/** [setSeriesStroke]<br> @param series series index @param width its line width */
	public void setSeriesStroke(int series, Float width) {
		strokes.put(series, width);
	}

	/** [setSeriesShape]<br> @param series series index @param shape its point shape */
	public void setSeriesShape(int series, OvalShape shape) {
		shapes.put(series, shape);
	}

	/** [setSeriesShapesFilled]<br> @param series series index @param filled whether its shapes are filled */
	public void setSeriesShapesFilled(int series, Boolean filled) {
		shapesFilled.put(series, filled);
	}

	@Override
	public void drawSeries(Canvas canvas, RectF data, ValueAxis domain, ValueAxis range, XYDataset dataset) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			int n = dataset.getItemCount(s);
			p.setColor(seriesColor(s));
			// A null width stored for a series throws on unboxing here; the real renderer falls
			// back to its base stroke.
			p.setStrokeWidth(strokes.containsKey(s) ? strokes.get(s) : 1f);
			p.setStyle(Paint.Style.STROKE);
			float[] xs = new float[n];
			float[] ys = new float[n];
			Path path = new Path();
			for (int i = 0; i < n; i++) {
				xs[i] = domain.valueToPos(dataset.getXValue(s, i), data.left, data.right);
				ys[i] = range.valueToPos(dataset.getYValue(s, i), data.bottom, data.top);
				if (i == 0) {
					path.moveTo(xs[i], ys[i]);
				} else if (lineAsPath) {
					path.lineTo(xs[i], ys[i]);
				} else {
					canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], p);
				}
			}
			if (lineAsPath) {
				canvas.drawPath(path, p);
			}
			if (baseShapesVisible) {
				OvalShape shape = shapes.containsKey(s) ? shapes.get(s) : new OvalShape(-3f, -3f, 6f, 6f);
				// A null flag stored for a series throws here too; the real renderer uses the base
				// flag instead.
				boolean filled = shapesFilled.containsKey(s) ? shapesFilled.get(s) : baseShapesFilled;
				p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < n; i++) {
					shape.draw(canvas, xs[i], ys[i], p);
				}
			}
		}
	}
}
