/*
 * Binds the views of the insurance detail screen to the activity's fields and routes clicks to its
 * handler methods. The activity calls bind right after setContentView. bind looks up each required
 * view by id, casts it to the field's type and assigns it. It then wraps each clickable view in a
 * DebouncingOnClickListener that calls the matching method on the activity. unbind later drops the
 * field references that bind assigned.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.refresh.MListView;

public class ActivityInsurance_detail$$ViewBinder<T extends ActivityInsurance_detail> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the given description when an id is absent from the searched
   * source, so every id here must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view serves both as the bt_done field and as the click target for clickConfirm, so
    // its listener is attached right after the field is set.
    view = finder.findRequiredView(source, R.id.bt_done, "field 'bt_done' and method 'clickConfirm'");
    target.bt_done = finder.castView(view, R.id.bt_done, "field 'bt_done'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    // The field named lv is bound to the lv_businass id, so field names and ids do not always
    // match; check the id when changing the layout.
    view = finder.findRequiredView(source, R.id.lv_businass, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv_businass, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_deal_note, "field 'tv_deal_note'");
    target.tv_deal_note = finder.castView(view, R.id.tv_deal_note, "field 'tv_deal_note'");
    view = finder.findRequiredView(source, R.id.tv_deal_, "field 'tv_deal_'");
    target.tv_deal_ = finder.castView(view, R.id.tv_deal_, "field 'tv_deal_'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_time = finder.castView(view, R.id.ll_time, "field 'll_time'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_deal_time'");
    target.tv_deal_time = finder.castView(view, R.id.tv_time, "field 'tv_deal_time'");
    view = finder.findRequiredView(source, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    target.tv_confirm_time = finder.castView(view, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    view = finder.findRequiredView(source, R.id.ll_add, "field 'll'");
    target.ll = finder.castView(view, R.id.ll_add, "field 'll'");
    view = finder.findRequiredView(source, R.id.sc_ins_detail, "field 'sc_ins_detail'");
    target.sc_ins_detail = finder.castView(view, R.id.sc_ins_detail, "field 'sc_ins_detail'");
    view = finder.findRequiredView(source, R.id.ll_type, "field 'll_type'");
    target.ll_type = finder.castView(view, R.id.ll_type, "field 'll_type'");
    // This is assigned without castView because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    // The tv_real_name field is filled from tv_create_user_name, which is a different id from the
    // tv_real_name entry inside tvs below.
    view = finder.findRequiredView(source, R.id.tv_create_user_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_create_user_name, "field 'tv_real_name'");
    // These views have no field; they are looked up only to attach debounced click listeners that
    // forward to the activity's handlers.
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
    view = finder.findRequiredView(source, R.id.ll_car, "method 'toCarDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toCarDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.call();
      }
    });
    // The list order is a contract with the activity, which reads entries by index: tv_name,
    // tv_mobile, tv_type, tv_order_no, tv_visit_time, tv_add_time, tv_car_name, tv_car_no,
    // tv_real_name, tv_real_mobile hold indexes 0 through 9. Reordering these ids changes what
    // each index shows.
    target.tvs = ButterKnife.Finder.listOf((TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_mobile, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_type, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_order_no, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_visit_time, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_add_time, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_car_name, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_car_no, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_real_name, "field 'tvs'"), (TextView) finder.findRequiredView(source, R.id.tv_real_mobile, "field 'tvs'"));
  }

  /**
   * This nulls every field set in bind, so the activity must not touch these views after
   * unbinding. Click listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.bt_done = null;
    target.ll_bottom = null;
    target.lv = null;
    target.tv_deal_note = null;
    target.tv_deal_ = null;
    target.ll_time = null;
    target.tv_deal_time = null;
    target.tv_confirm_time = null;
    target.ll = null;
    target.sc_ins_detail = null;
    target.ll_type = null;
    target.view = null;
    target.tv_real_name = null;
    target.tvs = null;
  }
}
