/*
 * Binds the car detail screen's views when ButterKnife.bind runs. It looks up the car image and
 * the two text views by id and stores them in the target's fields, and it wires the change button
 * to the target's iv_chagne through a debounced listener. unbind clears the two fields but leaves
 * the click listener attached.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityCarDetail$$ViewBinder<T extends com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_car, "field 'iv_car'");
    target.iv_car = finder.castView(view, R.id.iv_car, "field 'iv_car'");
    view = finder.findRequiredView(source, R.id.iv_chagne, "method 'iv_chagne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.iv_chagne();
      }
    });
    // The list follows the id order, so index 0 is tv_car_no and index 1 is tv_car_model; the
    // activity reads them by those indexes.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"),
        finder.<TextView>findRequiredView(source, R.id.tv_car_model, "field 'tvs'"));
  }

  @Override public void unbind(T target) {
    target.iv_car = null;
    target.tvs = null;
  }
}
