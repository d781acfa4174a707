// Stand-in written for this project, not the real MPAndroidChart library: a labelled series of
// entries with its colours and value formatter.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private final List<T> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private ValueFormatter valueFormatter;

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<T>() : yVals;
		this.label = label;
	}

	public List<T> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setValueFormatter(ValueFormatter f) {
		this.valueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
