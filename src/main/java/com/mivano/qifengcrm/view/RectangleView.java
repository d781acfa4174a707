/*
 * Horizontal progress bar that draws a background rectangle and fills it with a coloured bar whose
 * width moves toward val out of max. Callers set max, val and the two colour resource ids; each
 * onDraw then advances the drawn value by one step and asks for another frame.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectangleView extends View {
	/**
	 * Value currently drawn, moved from 0 toward val during drawing.
	 */
	private float num = 0;
	private int mWidth;
	private int mHeight;
	private float max;
	private Paint mCurrentProgress = new Paint();
	private Paint mMaxProgress = new Paint();
	private float val;
	private int color;
	private Context context;
	private int bt_color;

	

	public int getBt_color() {
		return bt_color;
	}

	public void setBt_color(int bt_color) {
		this.bt_color = bt_color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public RectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mCurrentProgress.setAntiAlias(true);
		mMaxProgress.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// color and bt_color are resolved as colour resource ids, so they must hold R.color
		// values, not ARGB ints.
		mMaxProgress.setColor(context.getResources().getColor(getBt_color()));//背景
		mCurrentProgress.setColor(context.getResources().getColor(getColor()));//进度条颜色
		canvas.drawRect(0, 0, mWidth, mHeight, mMaxProgress);
		float max = getMax();
		if (max != 0) {
			canvas.drawRect(0, 0, mWidth * (num / max), mHeight,
					mCurrentProgress);
		}
		// Each frame adds max/60 and clamps at val; for example, max 100 and val 50 take about 30
		// steps of roughly 1.67.
		if (num <= getVal()) {
			num += (max / 60f);
			if (num > getVal()) {
				num = getVal();
			}
			invalidate();
		}
	}

	public float getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public float getVal() {
		return val;
	}

	public void setVal(float val) {
		this.val = val;
	}

}
