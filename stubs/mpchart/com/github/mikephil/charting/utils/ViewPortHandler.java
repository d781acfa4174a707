// Stand-in written for this project, not the real MPAndroidChart library: the drawing area handed to
// value formatters. Nothing is drawn here, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
