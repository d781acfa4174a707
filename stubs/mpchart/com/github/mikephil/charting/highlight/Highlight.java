// Stand-in written for this project, not the real MPAndroidChart library: a selected value. Nothing
// is drawn to select, so the stand-in never makes one; it exists for the listener's signature.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
