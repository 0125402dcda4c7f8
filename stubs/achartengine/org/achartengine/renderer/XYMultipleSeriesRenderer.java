// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: chart colours, texts and X range.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Zoom, pan, legend and the Y title are accepted and not drawn.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private String mXTitle = "";
	private int mBackgroundColor;
	private int mGridColor;
	private boolean mShowGridX;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	/**
	 * The X range defaults to 0 to 10 here; AChartEngine leaves it unset and fits it to the data.
	 */
	private double mXAxisMin = 0;
	private double mXAxisMax = 10;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public boolean isShowGridX() {
		return mShowGridX;
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	/** One X scale is all this stand-in keeps; the range is set by setXAxisMin/Max. */
	public void initAxesRange(int scales) {
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}
}
