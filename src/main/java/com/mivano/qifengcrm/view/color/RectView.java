/*
 * Draws a filled circle with bold text centred in it, either at once or after a growing-circle
 * animation. startAnima resets the radius and sets is_start. Each onDraw then paints a larger
 * circle and invalidates until the radius reaches half the width. After that, paint draws the full
 * circle with its text and marks the view as drawn. Colours, text and text size set through the
 * setters take effect on the next draw.
 */
package com.mivano.qifengcrm.view.color;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 圆形带文字的自定义view
 */
public class RectView extends View{
    /**
     * A single paint is reused for both circle and text, so paint sets colour, style and text
     * settings again before each use.
     */
    private Paint mPain;
    private String text = "";     //显示的文字
    private String textColor = "#ff0000"; //文字的颜色
    private String backColor = "#fff000";  //背景的颜色
    private boolean is_start = false;   //标识符，是否开始动画
    private boolean is_ok = false;   //标识符，是否已经画图
    private int num = 0; //要画圆的半径
    private boolean is_talk = false;   //是否来源于谈单
    public RectView(Context context) {
        super(context);
        init();
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置要画圆的半径
     * @param num
     */
    public void setNum(int num) {
        this.num = num;
    }



    private void init(){
        mPain = new Paint();
        mPain.setStyle(Paint.Style.FILL);
        mPain.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int centerX = width/2;
        // Uses the width for both centre coordinates, so the circle is centred vertically only
        // when the view is square.
        int centerY = width/2;
        int end = width/2;
        // Before startAnima has run, nothing is drawn. Afterwards, is_ok makes later draws repaint
        // the finished circle without animating again.
        if(!is_start){
            if(is_ok) {
                paint(canvas, width, centerX,centerY);
            }
        }else{
            if(end != 0) {
                // The growing circle is drawn in the background colour.
                mPain.setColor(Color.parseColor(backColor));
                canvas.drawCircle(centerX,centerY,num, mPain);
            }
            // Grows 3 px per frame and clamps to the end radius. With width 100, the radius runs
            // 0, 3, ... 48, then 50, and the frame after that draws the text.
            if(num < end){
                num += 3;
                if(num > end){
                    num = end;
                }
                invalidate();
            }else{
                paint(canvas, width, centerX, centerY);
                is_ok = true;
                is_start = false;
            }
        }
    }

    /**
     * 画出圆圈和文字
     * @param canvas
     */
    private void paint(Canvas canvas,int width,int centerX,int centerY){
        mPain.setColor(Color.parseColor(backColor));
        mPain.setStyle(Paint.Style.FILL);
        mPain.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, width / 2, mPain);
        mPain.setColor(Color.parseColor(textColor));
        mPain.setTextAlign(Paint.Align.LEFT);
        if(is_talk){
            mPain.setTextSize(getTextSize(16));
        }else {
            mPain.setTextSize(getTextSize(28));
        }
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        mPain.setTypeface(font);
        Rect bounds = new Rect();
        mPain.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetrics = mPain.getFontMetricsInt();
        // Centres the font's top-to-bottom box vertically. With height 100, top -30 and bottom 8,
        // (100 - 8 - 30) / 2 + 30 = 61.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // These three texts are drawn further left than the others by the R.dimen._1 offset.
        if(text.equals("H")||text.equals("OJ")||text.equals("DJ")){
            canvas.drawText(
                    text,
                    getMeasuredWidth() / 2 - bounds.width() / 2 - getResources().getDimensionPixelOffset(R.dimen._1),
                    baseline,
                    mPain);
        }else{
            canvas.drawText(text, getMeasuredWidth() / 2 - bounds.width() / 2, baseline, mPain);

        }
    }

    public int getTextSize(int mTextSize) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        // Converts sp to whole pixels with the display metrics, and falls back to system resources
        // when there is no context. 28 sp at a scaled density of 3 gives 84.
        return (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_SP, mTextSize, r.getDisplayMetrics());
    }
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIs_talk(boolean is_talk) {
        this.is_talk = is_talk;
    }

    /**
     * Replaces any radius set through setNum with 0.
     */
    public void startAnima(){
        is_ok = false;
        num = 0;
        is_start = true;
        invalidate();
    }
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
        // Color.parseColor throws IllegalArgumentException here for an unparseable string, whereas
        // a bad value passed to setTextColor only fails later, when drawing.
        mPain.setColor(Color.parseColor(backColor));
    }
}
