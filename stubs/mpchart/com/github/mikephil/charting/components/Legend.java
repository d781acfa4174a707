// Stand-in written for this project, not the real MPAndroidChart library: the legend settings.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
	private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
	private float xEntrySpace;
	private float yEntrySpace;

	public enum LegendPosition {
		BELOW_CHART_CENTER
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		this.xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		this.yEntrySpace = space;
	}
}
