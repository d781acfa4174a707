// Stand-in written for this project, not the real MPAndroidChart library: the x labels and data
// sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
	private final List<String> xVals;
	private final List<T> dataSets;
	private float valueTextSize;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}
}
