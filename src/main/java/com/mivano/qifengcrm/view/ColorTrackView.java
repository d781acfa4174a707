/*
 * Draws one line of text twice, each pass clipped to one side of a split point, so the highlight
 * colour appears to sweep across as progress rises. The constructor reads size, colour and text
 * from the layout. setProgress and setDirection only move the split and redraw, while setText and
 * setTextSize also re-measure. onMeasure sizes the view to the text plus padding, and onDraw
 * centres the text and calls drawPart once per side.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 随ViewPager滑动变色的标签文字. The part of the text within progress (0..1) is drawn in the
 * highlight colour, the rest in the text colour; direction 0 fills from the left, 1 from the
 * right. Text, size and colour come from android:text, android:textSize and android:textColor.
 */
public class ColorTrackView extends View {
    /**
     * Read by position in the constructor: index 0 gives the text size, 1 the text colour and 2
     * the text.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private int mOriginColor;
    private int mChangeColor;
    private float mProgress;
    private int mDirection;

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Falls back to 15sp, converted to pixels, when the layout gives no size.
        mPaint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics())));
        mOriginColor = a.getColor(1, getResources().getColor(R.color.text_nomal));
        CharSequence text = a.getText(2);
        a.recycle();
        // The highlight colour always comes from resources and is not read from attributes.
        mChangeColor = getResources().getColor(R.color.red_init);
        if (text != null) {
            mText = text.toString();
        }
    }

    public void setDirection(int direction) {
        mDirection = direction;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /**
     * unit is a TypedValue unit, 0 reading as sp as the tabs use it; size is in that unit.
     */
    public void setTextSize(int unit, int size) {
        mPaint.setTextSize(TypedValue.applyDimension(unit == 0 ? TypedValue.COMPLEX_UNIT_SP : unit, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        int width = (int) mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
        int height = fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = mPaint.measureText(mText);
        float startX = (getWidth() - textWidth) / 2;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centres the text vertically, with fm.top negative: height 60, top -20 and bottom 5 give
        // baseline (60 - 5 + 20) / 2 = 37.5.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2;
        // Example: startX 10, text width 100 and progress 0.3 give a split at 40 for direction 0,
        // highlighted to its left, and at 80 for direction 1, highlighted to its right.
        float split = mDirection == 0 ? startX + textWidth * mProgress : startX + textWidth * (1 - mProgress);
        drawPart(canvas, startX, baseline, mDirection == 0 ? mChangeColor : mOriginColor, 0, split);
        drawPart(canvas, startX, baseline, mDirection == 0 ? mOriginColor : mChangeColor, split, getWidth());
    }

    private void drawPart(Canvas canvas, float x, float baseline, int color, float left, float right) {
        canvas.save();
        // The clip lets the whole string be drawn on each pass while only this strip shows; save
        // and restore keep the clip from reaching the other pass.
        canvas.clipRect(left, 0, right, getHeight());
        mPaint.setColor(color);
        canvas.drawText(mText, x, baseline, mPaint);
        canvas.restore();
    }
}
