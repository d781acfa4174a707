// Stand-in written for this project, not the real MPAndroidChart library: a pie chart view that
// keeps its data and settings and draws only its background (see Chart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Stores each pie setting in a field and draws nothing with it, unlike MPAndroidChart, whose
 * PieChart uses these settings to draw its hole, centre text and rotation.
 */
public class PieChart extends Chart<PieData> {
	private float holeRadius;
	private float transparentCircleRadius;
	private boolean drawCenterText;
	private boolean drawHole;
	private float rotationAngle;
	private boolean rotationEnabled;
	private String centerText = "";
	private float centerTextSize;
	private int centerTextColor;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHoleRadius(float percent) {
		this.holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		this.transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		this.drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		this.rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public void setCenterText(String text) {
		this.centerText = text;
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterTextSize(float size) {
		this.centerTextSize = size;
	}

	public void setCenterTextColor(int color) {
		this.centerTextColor = color;
	}
}
