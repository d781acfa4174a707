/*
 * Cross-fades two images as the app bar collapses. On layout it looks up iv1 and iv2 in the
 * coordinator and attaches an offset listener. The listener turns the scroll offset into a 0–1
 * collapse fraction, which sets iv2's alpha and bottom edge and fades iv1.
 */
package com.mivano.qifengcrm;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AppBarBehavior extends AppBarLayout.Behavior {

    private ImageView iv2;
    private ImageView iv1;
    public float height;

    public AppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel size from the login_width2 dimension. It is the bottom coordinate iv2 reaches when
        // the bar is fully collapsed.
        height = context.getResources().getDimensionPixelOffset(R.dimen.login_width2);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {

        iv2 = (ImageView) parent.findViewById(R.id.iv2);
        iv1 = (ImageView) parent.findViewById(R.id.iv1);

        abl.addOnOffsetChangedListener(offsetChangedListener);

        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // 控制渐变程度
            if (iv1.getVisibility() != View.GONE) {
                // Collapse fraction: an offset of -150 with a 300 px scroll range gives 0.5, so
                // both images get alpha 0.5. No update happens while iv1 is GONE.
                float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                setAlpha(alpha);
            }
        }
    };

    private void setAlpha(float alpha) {
        iv2.setAlpha(alpha);
        // iv1 changes only below 0.6, so past that point it keeps the last alpha it was given.
        if (alpha < 0.6)
            iv1.setAlpha(1 - alpha);

        // With a fraction of 0.5, iv2's bottom is set to half of height.
        iv2.setBottom((int) (height * alpha));
    }
}
