/*
 * Custom wheel that draws adapter item views straight onto its canvas instead of adding them as
 * children. mCurrentItem is the selected row, and mScrollOffset is the partial drag in pixels.
 * During a move, each half row dragged shifts the selection by one and takes a full row off the
 * offset. setCurrentItem is the single path that changes the selection and notifies listeners;
 * taps and drags both go through it. The adapter's data observer only triggers a redraw.
 */
package com.mivano.qifengcrm.view.pickerview.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivano.qifengcrm.view.pickerview.adapters.WheelViewAdapter;
import com.mivano.qifengcrm.view.pickerview.config.PickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: five rows of the adapter's items, the middle one selected. A drag turns the wheel row by
 * row; a tap on another row selects it. Cyclic wheels wrap around at both ends.
 */
public class WheelView extends View {
    /**
     * Being odd gives one centred row; it also sets the measured height to five rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private final int mItemHeight;
    /**
     * Pixels the rows are moved from rest; after each move it stays within plus or minus half a
     * row, and it returns to 0 on release.
     */
    private float mScrollOffset;
    private float mLastY;
    /**
     * Total absolute finger travel since ACTION_DOWN, used on release to tell a tap from a drag.
     */
    private float mDragged;
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
        // 36dp per row, converted to pixels once.
        mItemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Moving the observer from the old adapter to the new one means only the current adapter can
     * trigger redraws. mCurrentItem is kept, not reset.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollOffset = 0;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Wraps the index on a cyclic wheel, clamps it on any other.
     */
    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // The double modulo handles negatives: with 12 items, -1 % 12 is -1, plus 12 is 11,
            // and 11 % 12 is 11.
            index = ((index % count) + count) % count;
        } else {
            // With 12 items, 15 is clamped to 11 and -3 to 0.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners hear only real changes, but the view redraws either way.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterating a copy lets a listener add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private boolean canMove(int step) {
        int next = mCurrentItem + step;
        // Cyclic wheels can always move; other wheels only to an index within 0..count-1.
        return mCyclic || (next >= 0 && next < getCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets a tighter parent limit reduce the five-row height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        PickerConfig config = mAdapter.getConfig();
        int width = getWidth();
        float center = getHeight() / 2f;
        // With five visible rows, i runs from -3 to 3, one extra row past each edge, so rows
        // sliding in during a drag are already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A null convertView means a fresh item view is built for every row on every draw.
            View item = mAdapter.getItem(index, null, (ViewGroup) getParent());
            if (item instanceof TextView && config != null) {
                ((TextView) item).setTextColor(i == 0 ? config.mWheelTVSelectorColor : config.mWheelTVNormalColor);
            }
            // The item is not attached to this view, so it must be measured and laid out by hand
            // before draw() can render it.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, mItemHeight);
            canvas.save();
            // Row i's top sits at center - half row + i rows + offset; with 36px rows in a 180px
            // view, row 0 rests at 90 - 18 = 72.
            canvas.translate(0, center - mItemHeight / 2f + i * mItemHeight + mScrollOffset);
            item.draw(canvas);
            canvas.restore();
        }
        if (config != null) {
            mLinePaint.setColor(config.mThemeColor);
        }
        // Two lines in the theme colour frame the selected row.
        canvas.drawLine(0, center - mItemHeight / 2f, width, center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, width, center + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                if (getParent() != null) {
                    // Keeps parents from taking over the gesture once this wheel has accepted the
                    // down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                mDragged += Math.abs(dy);
                mScrollOffset += dy;
                // With 36px rows, an offset of 20 passes 18, so the offset becomes -16 and the
                // selection moves up one row; the picture stays where the finger put it.
                while (mScrollOffset > mItemHeight / 2f && canMove(-1)) {
                    mScrollOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mScrollOffset < -mItemHeight / 2f && canMove(1)) {
                    mScrollOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                // At the end of a non-cyclic wheel the loops stop, so this clamp keeps rows from
                // being dragged more than half a row past the end.
                mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mScrollOffset, mItemHeight / 2f));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Travel under a quarter row counts as a tap, and only an ACTION_UP, not a cancel,
                // can select.
                if (mDragged < mItemHeight / 4f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The tapped row is its offset from centre in rows: in a 180px view with 36px
                    // rows, y = 160 gives round(70 / 36) = 2, two rows down.
                    int row = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    if (row != 0 && canMove(row)) {
                        setCurrentItem(mCurrentItem + row);
                    }
                }
                // Release snaps straight back to rest, with no fling or settle animation.
                mScrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
