/*
 * Header view for a pull-to-refresh list: a container inflated from a layout, whose height the
 * list changes as the user drags, and whose hint text, bottom padding and MView state follow the
 * refresh state. setState cancels any pending delayed text before switching, and records the new
 * state last so each case can compare against the previous one.
 */
package com.mivano.qifengcrm.view.refresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.MView;

/**
 * 自定义下拉刷新类
 */
public class XListViewHeader extends LinearLayout {
    private LinearLayout mContainer;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    public LinearLayout ll_top;
    private int mState = STATE_NORMAL;
    private TextView tv_less;
    private MView mView;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    private Handler handler;

    private final int ROTATE_ANIM_DURATION = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // The container starts at height 0, so the header is hidden until setVisiableHeight grows
        // it.
        addView(mContainer, lp);
        // Bottom gravity keeps the content pinned to the lower edge while the header height grows.
        setGravity(Gravity.BOTTOM);

        mView = (MView) mContainer.findViewById(R.id.mView);
        tv_less = (TextView) mContainer.findViewById(R.id.tv_less);
        handler = new Handler();
    }

    public void setState(int state) {
        // Dropping pending callbacks stops a delayed refreshing text from an earlier call
        // overwriting the hint of the new state.
        handler.removeCallbacksAndMessages(null);
        switch (state) {
        case XListViewHeader.STATE_NORMAL:
            tv_less.setText(R.string.xlistview_header_hint_normal);
            // The normal state restores the bottom padding that the refreshing state sets to 0.
            mContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.buttom));
            tv_less.setVisibility(View.VISIBLE);
            mView.state = 0;
            if (mState == XListViewHeader.STATE_READY) {
            }
            if (mState == XListViewHeader.STATE_REFRESHING) {
            }
            break;
        case XListViewHeader.STATE_READY:
            // Text is only set when entering the ready state, so repeated ready calls during a
            // drag change nothing.
            if (mState != STATE_READY) {
                mView.state = 0;
                tv_less.setText(R.string.xlistview_header_hint_ready);
            }
            break;
        case XListViewHeader.STATE_REFRESHING:
            mView.state = 1;
            tv_less.setText("");
            // The text appears 500 ms later unless the state changes before then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_less.setText("正在刷新");
                }
            }, 500);

            mContainer.setPadding(0, 0, 0, 0);
            break;

        default:
            break;
        }
        // Stored after the switch so the cases above still see the previous state.
        mState = state;
    }

    /**
     * 设置header布局 高度是否显示
     * 
     * @param height
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so -15 becomes 0.
        height = (height < 0) ? 0 : height;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 获取header布局高度
     */
    public int getVisiableHeight() {
        // This is the laid-out height, which can lag a new setVisiableHeight value until the next
        // layout pass.
        return mContainer.getHeight();
    }
}
