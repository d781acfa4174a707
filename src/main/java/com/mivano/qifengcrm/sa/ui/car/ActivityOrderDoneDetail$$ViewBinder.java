/*
 * Connects ActivityOrderDoneDetail to its layout: bind looks up each required view in source,
 * fills the single-view fields, attaches click handlers for the message and call icons, and
 * collects nine text views into tvs; unbind nulls those field references.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityOrderDoneDetail$$ViewBinder<T extends ActivityOrderDoneDetail> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_car_1, "field 'll_car_1'");
    target.ll_car_1 = finder.castView(view, R.id.ll_car_1, "field 'll_car_1'");
    view = finder.findRequiredView(source, R.id.tv_car_1, "field 'tv_car_1'");
    target.tv_car_1 = finder.castView(view, R.id.tv_car_1, "field 'tv_car_1'");
    view = finder.findRequiredView(source, R.id.ll, "field 'll'");
    target.ll = finder.castView(view, R.id.ll, "field 'll'");
    // Clicks go through a debouncing listener, so a rapid repeat tap on the icon does not run msg
    // or call twice.
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.msg();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.call();
      }
    });
    // List order is the index contract the activity relies on: 0 name, 1 mobile, 2 type, 3 order
    // number, 4 visit time, 5 add time, 6 car name, 7 car number, 8 real name; reordering these
    // lines shifts the meaning of every tvs.get index.
    target.tvs = ButterKnife.Finder.listOf(
      finder.<TextView>findRequiredView(source, R.id.tv_name, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_mobile, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_type, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_order_no, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_visit_time, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_add_time, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_car_name, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), 
      finder.<TextView>findRequiredView(source, R.id.tv_real_name, "field 'tvs'")
    );
  }

  @Override
  public void unbind(T target) {
    target.ll_car_1 = null;
    target.tv_car_1 = null;
    target.ll = null;
    target.tvs = null;
  }
}
