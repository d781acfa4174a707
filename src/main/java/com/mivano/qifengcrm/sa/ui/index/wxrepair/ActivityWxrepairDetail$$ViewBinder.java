/*
 * Connects the repair detail screen's views and click handlers to an ActivityWxrepairDetail
 * instance. bind looks up each view by id in source through the Finder, casts it to its field's
 * type and stores it, and hooks six views to the target's handler methods. unbind later drops the
 * stored view fields. bind has to run after the layout exists, since every lookup is required.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

/**
 * T is bounded by ActivityWxrepairDetail, so the binder can write that class's package-visible
 * fields and call its handler methods directly.
 */
public class ActivityWxrepairDetail$$ViewBinder<T extends com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which in ButterKnife throws when the id is not in source.
   * The quoted text names the field or method for that error. castView likewise fails if the view
   * is not of the field's type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for each lookup, so each setOnClickListener call must come straight
    // after its own lookup.
    View view;
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.gv_repair, "field 'gv_repair'");
    target.gv_repair = finder.castView(view, R.id.gv_repair, "field 'gv_repair'");
    view = finder.findRequiredView(source, R.id.tv_repair_reason, "field 'tv_repair_reason'");
    target.tv_repair_reason = finder.castView(view, R.id.tv_repair_reason, "field 'tv_repair_reason'");
    // One lookup serves both the bt_done field and the clickConfirm handler, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.bt_done, "field 'bt_done' and method 'clickConfirm'");
    target.bt_done = finder.castView(view, R.id.bt_done, "field 'bt_done'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run, so a double tap calls clickConfirm once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_time = finder.castView(view, R.id.ll_time, "field 'll_time'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    target.tv_confirm_time = finder.castView(view, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    view = finder.findRequiredView(source, R.id.tv_deal_note, "field 'tv_deal_note'");
    target.tv_deal_note = finder.castView(view, R.id.tv_deal_note, "field 'tv_deal_note'");
    view = finder.findRequiredView(source, R.id.tv_deal_, "field 'tv_deal_'");
    target.tv_deal_ = finder.castView(view, R.id.tv_deal_, "field 'tv_deal_'");
    view = finder.findRequiredView(source, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    target.ll_deal_bottom = finder.castView(view, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    view = finder.findRequiredView(source, R.id.v_gv, "field 'v_gv'");
    // v_gv is declared as a plain View, so no cast is needed.
    target.v_gv = view;
    // The tv_real_name field is filled from the id tv_create_user_name. The id tv_real_name is a
    // different view, the ninth entry of tvs.
    view = finder.findRequiredView(source, R.id.tv_create_user_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_create_user_name, "field 'tv_real_name'");
    view = finder.findRequiredView(source, R.id.bt_sucess, "method 'clickDeal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickDeal();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_cancell, "method 'clickcancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickcancel();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'msg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.msg();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_car, "method 'toCarDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
                View p0
        ) {
          target.toCarDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.call();
        }
      });
    // The list order fixes the indices the activity reads, from 0 (tv_name) to 9 (tv_real_mobile).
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
    // Indices are 0 for the amount, 1 for the deal time and 2 for the deal note.
    target.tv_deals = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_order_amount, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_time, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_note, "field 'tv_deals'"));
  }

  /**
   * Nulls each view field so the target no longer refers to the views. Listeners set in bind stay
   * on the views.
   */
  @Override
  public void unbind(T target) {
    target.ll_bottom = null;
    target.gv_repair = null;
    target.tv_repair_reason = null;
    target.bt_done = null;
    target.ll_time = null;
    target.tv_time = null;
    target.tv_confirm_time = null;
    target.tv_deal_note = null;
    target.tv_deal_ = null;
    target.ll_deal_bottom = null;
    target.v_gv = null;
    target.tv_real_name = null;
    target.tvs = null;
    target.tv_deals = null;
  }
}
