// Stand-in written for this project, not the real MPAndroidChart library: the y axis settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
	private boolean startAtZero;
	private float spaceBottom;

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setSpaceBottom(float percent) {
		this.spaceBottom = percent;
	}
}
