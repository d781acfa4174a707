// Stand-in written for this project, not the real MPAndroidChart library: the base of the chart
// views. It keeps the data, description, legend and settings it is given, so a run can read back
// what the app computed, and draws nothing beyond the view's plain background. A tap selects no
// value (nothing is drawn to tap on) and reports onNothingSelected to the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
	private T data;
	private String description = "";
	private String noDataText = "";
	private final Legend legend = new Legend();
	private OnChartValueSelectedListener selectionListener;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setNoDataText(String text) {
		this.noDataText = text;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		this.selectionListener = l;
	}

	/** Nothing is animated; the chart shows its data at once. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (selectionListener != null) {
			selectionListener.onNothingSelected();
			return true;
		}
		return handled;
	}
}
