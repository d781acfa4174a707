/*
 * Connects FragmentCarInfo's view fields to the views of an inflated layout and later releases
 * them. bind looks up each id through the Finder as a required view and casts it to the field's
 * declared type. unbind nulls the same five fields, so bind must run before the fragment touches
 * any of them.
 */
package com.mivano.qifengcrm.sa.ui.car.detail_fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FragmentCarInfo$$ViewBinder<T extends FragmentCarInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView takes a description that names the field when the id has no view. castView
    // then converts the found view to the type of the target field.
    view = finder.findRequiredView(source, R.id.lv_add_car, "field 'lv_add_car'");
    target.lv_add_car = finder.castView(view, R.id.lv_add_car, "field 'lv_add_car'");
    view = finder.findRequiredView(source, R.id.scro, "field 'scro'");
    target.scro = finder.castView(view, R.id.scro, "field 'scro'");
    view = finder.findRequiredView(source, R.id.iv_color, "field 'iv_color'");
    target.iv_color = finder.castView(view, R.id.iv_color, "field 'iv_color'");
    // List order is the argument order, so tvs.get(0) is tv_car_style and tvs.get(9) is
    // tv_car_model. FragmentCarInfo fills these views by index, so reordering this list changes
    // which value lands in which view.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_car_style, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_vin, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_engine_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_color, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_buy_car_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_plate_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_owner_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_owner_type, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_model, "field 'tvs'"));
    // tv_s indices 0 through 5 map to tv_add_1 through tv_add_6 in that order, and the fragment
    // also fills these by index.
    target.tv_s = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_add_1, "field 'tv_s'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_2, "field 'tv_s'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_3, "field 'tv_s'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_4, "field 'tv_s'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_5, "field 'tv_s'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_6, "field 'tv_s'"));
  }

  /**
   * Clears every bound field so the target holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.lv_add_car = null;
    target.scro = null;
    target.iv_color = null;
    target.tvs = null;
    target.tv_s = null;
  }
}
