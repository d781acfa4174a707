/*
 * Binds the activity's four view fields. bind looks up each view by resource id and casts it into
 * the target's field. The quoted field name is used when a view is missing or has the wrong type.
 * unbind sets the same four fields back to null, so the target no longer holds them once it is
 * done.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.refresh.XListView;

public class SaleListActivity$$ViewBinder<T extends com.mivano.qifengcrm.sale.cutomer.SaleListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup pairs findRequiredView with castView, so every field is checked for both
        // presence and type before it is stored.
        view = finder.findRequiredView(source, R.id.pg, "field 'pg'");
        target.pg = (LinearLayout) finder.castView(view, R.id.pg, "field 'pg'");
        view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
        target.lv = (XListView) finder.castView(view, R.id.lv, "field 'lv'");
        view = finder.findRequiredView(source, R.id.actionBar, "field 'actionBar'");
        target.actionBar = (ActionBarView) finder.castView(view, R.id.actionBar, "field 'actionBar'");
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
        target.tv_num = (TextView) finder.castView(view, R.id.tv_num, "field 'tv_num'");
    }

    @Override public void unbind(T target) {
        target.pg = null;
        target.lv = null;
        target.actionBar = null;
        target.tv_num = null;
    }
}
