package com.mivano.qifengcrm.chat.bubble;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The chat bubble outline shared by the bubble views: a rounded box with a small arrow near the
 * top, on the side toward the avatar. A bubble in the right half of its row belongs to a sent
 * message and points right; one in the left half points left.
 */
class Bubble {
    private final RectF rect = new RectF();
    final Path path = new Path();
    private final float density;

    Bubble(View view) {
        density = view.getResources().getDisplayMetrics().density;
    }

    int arrowWidth() {
        return (int) (6 * density);
    }

    static boolean pointsRight(View view) {
        View parent = (View) view.getParent();
        return parent != null && (view.getLeft() + view.getRight()) / 2 > parent.getWidth() / 2;
    }

    Path build(View view) {
        float w = view.getWidth(), h = view.getHeight();
        float arrowW = arrowWidth(), arrowTop = 12 * density, arrowH = 10 * density, radius = 5 * density;
        boolean right = pointsRight(view);
        path.reset();
        rect.set(right ? 0 : arrowW, 0, right ? w - arrowW : w, h);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        if (right) {
            path.moveTo(w - arrowW, arrowTop);
            path.lineTo(w, arrowTop + arrowH / 2);
            path.lineTo(w - arrowW, arrowTop + arrowH);
        } else {
            path.moveTo(arrowW, arrowTop);
            path.lineTo(0, arrowTop + arrowH / 2);
            path.lineTo(arrowW, arrowTop + arrowH);
        }
        path.close();
        return path;
    }
}
