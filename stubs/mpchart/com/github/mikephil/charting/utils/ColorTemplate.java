// Stand-in written for this project, not the real MPAndroidChart library: colour helpers.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {

	public static List<Integer> createColors(int[] colors) {
		List<Integer> result = new ArrayList<Integer>();
		for (int c : colors) {
			result.add(c);
		}
		return result;
	}
}
