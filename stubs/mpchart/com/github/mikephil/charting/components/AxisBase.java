// Stand-in written for this project, not the real MPAndroidChart library: the settings both axes
// keep.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private float axisLineWidth = 1f;

	public void setDrawGridLines(boolean enabled) {
		this.drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		this.drawAxisLine = enabled;
	}

	public void setAxisLineWidth(float width) {
		this.axisLineWidth = width;
	}
}
