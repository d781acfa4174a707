/*
 * Clips the normal ImageView drawing to a rounded rectangle over the whole view, with the corner
 * radius fixed at construction.
 */
package com.mivano.qifengcrm.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: the image clipped to a rectangle with 8dp corners.
 */
public class RoundImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once; at density 3 the radius is 24 px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // Rebuilt from the current size on each draw, so resizes are picked up.
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        // restore removes the clip so it only applies to the image.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
