package com.mivano.qifengcrm.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.mivano.qifengcrm.R;

/**
 * 带水印的证件图片: once an image is set, a translucent line of text runs diagonally across it, so
 * the copy of a licence or ID card is marked for test-drive use only.
 */
public class WaterMarkImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(110, 255, 255, 255));
        mPaint.setShadowLayer(1, 1, 1, Color.argb(110, 0, 0, 0));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        canvas.save();
        canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
        canvas.drawText(getContext().getString(R.string.water_mark), getWidth() / 2f, getHeight() / 2f, mPaint);
        canvas.restore();
    }
}
