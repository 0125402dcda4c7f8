// Stand-in for AChartEngine's org.achartengine.GraphicalView: draws each series as a line chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Draws the series between the renderer's X range, the Y axis running from 0 to the largest
 * value shown; series i takes renderer i's colour and point style.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mPaint.setStrokeWidth(2);
	}

	/** Redraws the chart; callable from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = mRenderer;
		float label = r.getLabelsTextSize();
		float left = label * 2, top = label, right = getWidth() - label;
		float bottom = getHeight() - label * 1.5f - r.getAxisTitleTextSize();
		double minX = r.getXAxisMin(), spanX = r.getXAxisMax() - minX;
		List<TimeSeries> series = mDataset.getSeries();
		double maxY = 1;
		for (TimeSeries s : series) {
			for (double[] p : s.getPoints()) {
				if (p[0] >= minX && p[0] <= minX + spanX) {
					maxY = Math.max(maxY, p[1]);
				}
			}
		}
		canvas.drawColor(r.getBackgroundColor());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(r.getGridColor());
		// Labels and grid lines fall on every whole X value here, unlike AChartEngine, which
		// spaces a set number of rounded labels across the range.
		for (int x = (int) Math.ceil(minX); x <= minX + spanX; x++) {
			float px = left + (float) ((x - minX) / spanX) * (right - left);
			if (r.isShowGridX()) {
				canvas.drawLine(px, top, px, bottom, mPaint);
			}
			mPaint.setTextSize(label);
			canvas.drawText(String.valueOf(x), px, bottom + label, mPaint);
		}
		mPaint.setTextSize(r.getAxisTitleTextSize());
		canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - label / 2, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.save();
		canvas.clipRect(left, 0, right, getHeight());
		for (int i = 0; i < series.size(); i++) {
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			mPaint.setColor(sr.getColor());
			float lastX = 0, lastY = 0;
			List<double[]> points = series.get(i).getPoints();
			for (int k = 0; k < points.size(); k++) {
				float px = left + (float) ((points.get(k)[0] - minX) / spanX) * (right - left);
				float py = bottom - (float) (points.get(k)[1] / maxY) * (bottom - top);
				if (k > 0) {
					canvas.drawLine(lastX, lastY, px, py, mPaint);
				}
				mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				// Any style other than SQUARE is drawn as a circle here, unlike AChartEngine,
				// which draws each point style its own way.
				if (sr.getPointStyle() == PointStyle.SQUARE) {
					canvas.drawRect(px - 3, py - 3, px + 3, py + 3, mPaint);
				} else {
					canvas.drawCircle(px, py, 3, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				lastX = px;
				lastY = py;
			}
		}
		canvas.restore();
	}
}
