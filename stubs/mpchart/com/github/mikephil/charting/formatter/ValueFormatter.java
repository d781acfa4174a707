// Stand-in written for this project, not the real MPAndroidChart library: turns a value into the
// text a chart would show for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

	String getFormattedValue(float value, Entry entry, int dataSetIndex,
			ViewPortHandler viewPortHandler);
}
