// Stand-in written for this project, not the real MPAndroidChart library: what a bar chart's data
// sets are (BarDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
