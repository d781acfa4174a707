// Stand-in written for this project, not the real MPAndroidChart library: the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float degrees) {
		this.sliceSpace = degrees;
	}

	public void setSelectionShift(float shift) {
		this.selectionShift = shift;
	}
}
