// Stand-in written for this project, not the real MPAndroidChart library: the x axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	private XAxisPosition position = XAxisPosition.BOTTOM;

	public enum XAxisPosition {
		BOTTOM
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}
}
