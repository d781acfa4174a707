// Stand-in written for this project, not the real MPAndroidChart library: one bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
