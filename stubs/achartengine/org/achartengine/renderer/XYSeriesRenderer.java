// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int mColor;
	/**
	 * Defaults to CIRCLE here, unlike AChartEngine, where it defaults to POINT.
	 */
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	private boolean mFillPoints;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}
}
