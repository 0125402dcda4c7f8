// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset: the series a chart draws.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<TimeSeries> mSeries = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries series) {
		mSeries.add(series);
	}

	public List<TimeSeries> getSeries() {
		return mSeries;
	}
}
