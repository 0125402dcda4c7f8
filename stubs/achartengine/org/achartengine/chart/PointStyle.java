// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (the library is not served by any registry here).
package org.achartengine.chart;

public enum PointStyle {
	SQUARE, CIRCLE
}
