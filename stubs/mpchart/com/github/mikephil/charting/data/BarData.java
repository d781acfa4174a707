// Stand-in written for this project, not the real MPAndroidChart library: the data of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

	public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	public BarData(List<String> xVals, IBarDataSet dataSet) {
		super(xVals, one(dataSet));
	}

	private static List<IBarDataSet> one(IBarDataSet dataSet) {
		List<IBarDataSet> list = new ArrayList<IBarDataSet>();
		list.add(dataSet);
		return list;
	}
}
