// Stand-in for AChartEngine's org.achartengine.model.TimeSeries: a list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {

	private final List<double[]> mPoints = new ArrayList<double[]>();

	public TimeSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public synchronized void clear() {
		mPoints.clear();
	}

	/** A copy of the points, each {x, y}, in the order they were added. */
	public synchronized List<double[]> getPoints() {
		return new ArrayList<double[]>(mPoints);
	}
}
