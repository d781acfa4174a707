// Stand-in written for this project, not the real MPAndroidChart library: the data of a pie chart
// (one data set).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, one(dataSet));
	}

	private static List<PieDataSet> one(PieDataSet dataSet) {
		List<PieDataSet> list = new ArrayList<PieDataSet>();
		list.add(dataSet);
		return list;
	}
}
