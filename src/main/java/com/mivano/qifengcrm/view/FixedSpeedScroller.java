/*
 * Makes every page scroll last mDuration milliseconds (1000 by default) by ignoring any duration
 * passed in; setmDuration changes it for later scrolls.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager的Scroller with a set duration for every page scroll (setmDuration, ms).
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use the Scroller's own default
        // duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
