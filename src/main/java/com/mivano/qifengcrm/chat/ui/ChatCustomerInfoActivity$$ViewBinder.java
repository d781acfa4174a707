/*
 * ButterKnife binder for ChatCustomerInfoActivity: bind looks up the car list and the pg layout by
 * id and stores them in the activity's public fields, and unbind clears both fields.
 */
package com.mivano.qifengcrm.chat.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.refresh.MListView;

public class ChatCustomerInfoActivity$$ViewBinder<T extends ChatCustomerInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Required lookups fail when either id is absent from the layout; the quoted field name is the
   * text ButterKnife uses in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_add_car, "field 'lv_add_car'");
    target.lv_add_car = (MListView) finder.castView(view, R.id.lv_add_car, "field 'lv_add_car'");
    view = finder.findRequiredView(source, R.id.pg, "field 'pg'");
    target.pg = (LinearLayout) finder.castView(view, R.id.pg, "field 'pg'");
  }

  @Override public void unbind(T target) {
    target.lv_add_car = null;
    target.pg = null;
  }
}
