/*
 * Draws three vertical strokes, centred horizontally and spaced by the mview_width dimension, and
 * redraws itself every frame. In state 1 the strokes grow downward in a looping animation;
 * otherwise their lengths follow endY as set by the caller.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivano.qifengcrm.R;

public class MView extends View {
	private Paint mPaint;
	public float endY = 0f;
	public int state=0;
	float width=0;
	int h=0;
	int w=0;
	private float max = 0;

	public MView(Context context) {
		super(context);
		init(context);
	}

	public MView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#FFCBC4"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.stock_width));
		width= context.getResources().getDimension(R.dimen.mview_width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		h=getHeight();
		w=getWidth()/2;
		if(state==1){
			canvas.drawLine(w, 0, w, max, mPaint);
			canvas.drawLine(w-width, 0, w-width, max, mPaint);
			canvas.drawLine(w+width, 0, w+width, max, mPaint);
			// The lines grow by one 29th of (height - width) per frame and go back to 0 on
			// reaching it; for example, height 300 and width 10 give steps of 10 up to 280, then 0
			// again.
			float c=h-width;
			float add_c=c/29f;
			if(max<c){
				max+=add_c;
				if(max>=c){
					max=0;
				}
			}
		}else{
			canvas.drawLine(w, 0, w, getEndY()/4f, mPaint);
			canvas.drawLine(w-width, 0, w-width, getEndY()/6f, mPaint);
			canvas.drawLine(w+width, 0, w+width, getEndY()/6f, mPaint);
		}

		// Invalidating every time keeps onDraw running each frame, which drives the animation and
		// picks up changes to endY.
		invalidate();
	}

	public float getEndY() {
		return endY;
	}
	public void setState(int state){
		this.state=state;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}
}
