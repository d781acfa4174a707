/*
 * A bottom-bar tab drawn as a centred TextView whose text and compound drawables are tinted red
 * when selected and gray otherwise. showNumber stores a count that is never negative. onDraw
 * paints that count after the normal text, as a red circle with white digits right of centre near
 * the top, and skips the badge while the count is 0. AlphaTabsIndicator calls setIconSelected to
 * tint the tabs.
 */
package com.mivano.qifengcrm.view.alphatab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 底部导航的一个标签: text under its icon (android:drawableTop), tinted when selected, with a red
 * number badge in the top right corner while the badge number is above 0.
 */
public class AlphaTabView extends TextView {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeNumber;

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mBadgePaint.setTextAlign(Paint.Align.CENTER);
        mBadgePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        // Every tab starts in the unselected colours until the indicator picks one.
        setIconSelected(false);
    }

    /**
     * Drawables set after this call stay untinted until the next call.
     */
    void setIconSelected(boolean selected) {
        int color = getResources().getColor(selected ? R.color.red_init : R.color.gray_text);
        setTextColor(color);
        for (Drawable d : getCompoundDrawables()) {
            if (d != null) {
                // mutate gives this view its own drawable state, so the colour filter doesn't
                // reach other views that load the same drawable.
                d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 显示角标数字; 0 or less hides the badge.
     */
    public void showNumber(int badgeNum) {
        // Negative counts clamp to 0, so onDraw only has to test for 0 to hide the badge.
        mBadgeNumber = Math.max(0, badgeNum);
        invalidate();
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    /**
     * 移除角标
     */
    public void removeShow() {
        showNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeNumber <= 0) {
            return;
        }
        // Counts above 99 show as 99+ so the text stays short.
        String text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        float radius = mBadgePaint.getTextSize();
        // The radius equals the 10sp text size; the centre sits 1.5 radii right of the view's
        // middle and one radius below the top padding.
        float cx = getWidth() / 2f + radius * 1.5f;
        float cy = radius + getPaddingTop();
        mBadgePaint.setColor(getResources().getColor(R.color.red_init));
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        mBadgePaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mBadgePaint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mBadgePaint);
    }
}
