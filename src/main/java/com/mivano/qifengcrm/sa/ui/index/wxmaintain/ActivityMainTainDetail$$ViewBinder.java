/*
 * Binds the detail activity's layout views to its fields and wires its click handlers, through
 * ButterKnife's generated-binder contract. bind() looks up each view by ID in source via the
 * finder, casts it and assigns it to the target, and attaches debouncing listeners that forward
 * clicks to the target's methods. Two lists are built in a fixed order that the activity reads by
 * position. unbind() clears every field assigned here, so it should run after bind() once the
 * views are no longer needed.
 */
package com.mivano.qifengcrm.sa.ui.index.wxmaintain;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

/**
 * Generic over T so that the one binder serves the activity or any subclass of it; it writes the
 * target's fields directly, so those fields must be visible from this package.
 */
public class ActivityMainTainDetail$$ViewBinder<T extends ActivityMainTainDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView carries a description string that names the field or method needing the
   * view, for use in ButterKnife's failure message when the ID is absent from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mileage, "field 'tv_mileage'");
    target.tv_mileage = finder.castView(view, R.id.tv_mileage, "field 'tv_mileage'");
    view = finder.findRequiredView(source, R.id.ll_confrim, "field 'll_confrim'");
    target.ll_confrim = finder.castView(view, R.id.ll_confrim, "field 'll_confrim'");
    view = finder.findRequiredView(source, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    target.tv_confirm_time = finder.castView(view, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    target.ll_deal_bottom = finder.castView(view, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    // bt_done is both stored as a field and wired to clickConfirm, so the lookup description names
    // both.
    view = finder.findRequiredView(source, R.id.bt_done, "field 'bt_done' and method 'clickConfirm'");
    target.bt_done = finder.castView(view, R.id.bt_done, "field 'bt_done'");
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous one has
    // been handled, so a fast double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_deal_note, "field 'tv_deal_note'");
    target.tv_deal_note = finder.castView(view, R.id.tv_deal_note, "field 'tv_deal_note'");
    view = finder.findRequiredView(source, R.id.tv_deal_, "field 'tv_deal_'");
    target.tv_deal_ = finder.castView(view, R.id.tv_deal_, "field 'tv_deal_'");
    // The field tv_real_name is filled from the view with ID tv_create_user_name; the view with ID
    // tv_real_name goes into the tvs list instead.
    view = finder.findRequiredView(source, R.id.tv_create_user_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_create_user_name, "field 'tv_real_name'");
    // Kept as a plain View with no cast, since only its visibility is changed.
    view = finder.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.v_line = view;
    // Views bound only for a click get no field, so unbind leaves them and their listeners as they
    // are.
    view = finder.findRequiredView(source, R.id.bt_sucess, "method 'clickDeal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDeal();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_cancell, "method 'clickcancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickcancel();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.msg();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_car, "method 'toCarMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toCarMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.call();
      }
    });
    // The argument order fixes the list indices (0 is tv_name, 9 is tv_real_mobile); the activity
    // reads tvs.get(0..9) by position, so reordering here changes which text lands in which view.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_mobile, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_type, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_order_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_visit_time, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_time, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_real_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_real_mobile, "field 'tvs'"));
    // Indices 0 to 3 are amount, mileage, deal time and deal note, matching the order in which the
    // activity fills them.
    target.tv_deals = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_order_amount, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_deal_mileage, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_time, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_note, "field 'tv_deals'"));
  }

  /**
   * Nulls each field assigned in bind(); click listeners already set on views are not removed.
   */
  @Override public void unbind(T target) {
    target.tv_mileage = null;
    target.ll_confrim = null;
    target.tv_confirm_time = null;
    target.ll_bottom = null;
    target.ll_deal_bottom = null;
    target.bt_done = null;
    target.tv_time = null;
    target.tv_deal_note = null;
    target.tv_deal_ = null;
    target.tv_real_name = null;
    target.v_line = null;
    target.tvs = null;
    target.tv_deals = null;
  }
}
