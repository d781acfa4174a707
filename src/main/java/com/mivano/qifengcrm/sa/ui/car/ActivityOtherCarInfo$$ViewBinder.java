/*
 * Looks up the views an ActivityOtherCarInfo needs by resource id and stores them in its fields,
 * then nulls those fields again on unbind so the activity no longer holds the views.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class ActivityOtherCarInfo$$ViewBinder<T extends ActivityOtherCarInfo> implements ButterKnife.ViewBinder<T> {
  /**
   * Called with the activity as both target and source when ButterKnife.bind(this) runs; each
   * required lookup fails with the quoted field description if the layout lacks that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_color, "field 'iv_color'");
    target.iv_color = finder.castView(view, R.id.iv_color, "field 'iv_color'");
    // List order is the id order here, and the activity reads entries by index, so style is 0,
    // plate number 1, owner type 8 and model 9; reordering the ids changes which value lands in
    // which view.
    target.tvs = ButterKnife.Finder.listOf(finder.<TextView>findRequiredView(source, R.id.tv_car_style, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_vin, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_engine_no, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_car_color, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_buy_car_date, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_plate_date, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_owner_name, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_owner_type, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_car_model, "field 'tvs'"));
    target.tv_s = ButterKnife.Finder.listOf(finder.<TextView>findRequiredView(source, R.id.tv_add_1, "field 'tv_s'"), finder.<TextView>findRequiredView(source, R.id.tv_add_2, "field 'tv_s'"), finder.<TextView>findRequiredView(source, R.id.tv_add_3, "field 'tv_s'"), finder.<TextView>findRequiredView(source, R.id.tv_add_4, "field 'tv_s'"), finder.<TextView>findRequiredView(source, R.id.tv_add_5, "field 'tv_s'"));
  }

  @Override public void unbind(T target) {
    target.iv_color = null;
    target.tvs = null;
    target.tv_s = null;
  }
}
