/*
 * Binds the insurance detail screen's views for ButterKnife. bind looks up the bt_done and
 * tv_dismiss views and attaches debouncing click listeners that call the target's done and dismiss
 * methods. It then fills tvs with eleven required text views in a fixed order. unbind clears only
 * tvs, so the click listeners stay on their views.
 */
package com.mivano.qifengcrm.sa.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityInsuranceDeail$$ViewBinder<T extends ActivityInsuranceDeail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_done, "method 'done'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run done
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.done();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_dismiss, "method 'dismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.dismiss();
      }
    });
    // The order of these ids sets the indexes the activity uses, from tvs.get(0) for status to
    // tvs.get(10) for the total. Every lookup is required, so a layout missing any of these ids
    // makes bind fail.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_ststus, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_order_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_insurance_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_style, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_next_insurance_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_insurance_company, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_commercial_insurance, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_compulsory_insurance, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_vehicle_tax, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_total_insurance, "field 'tvs'")
    );
  }

  @Override public void unbind(T target) {
    target.tvs = null;
  }
}
