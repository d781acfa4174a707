/*
 * Tints a rounded background that the view keeps as a field, so setColor recolours it without
 * making a new drawable.
 */
package com.mivano.qifengcrm.sa.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 状态标签: white text on a rounded background of the colour given as "#rrggbb".
 */
public class RoundTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        setBackground(mBackground);
        setTextColor(Color.WHITE);
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mBackground.setColor(Color.parseColor(color));
    }
}
