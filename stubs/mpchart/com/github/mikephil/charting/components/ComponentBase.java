// Stand-in written for this project, not the real MPAndroidChart library: what legend and axes
// share, whether they are shown.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
