/*
 * Connects the detail screen's view fields and click handlers to its inflated layout, and clears
 * them again. bind looks up each id in the source, casts the view to the field's type and stores
 * it on the target. It then attaches click listeners that forward to the target's handler methods,
 * and fills the two lists in declaration order. unbind nulls every field that bind set, so it
 * belongs after bind for the same target.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrescue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityWxResueDetail$$ViewBinder<T extends com.mivano.qifengcrm.sa.ui.index.wxrescue.ActivityWxResueDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * instead of leaving a null field; the quoted text only labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_repair, "field 'gv_repair'");
    target.gv_repair = finder.castView(view, R.id.gv_repair, "field 'gv_repair'");
    view = finder.findRequiredView(source, R.id.tv_repair_reason, "field 'tv_repair_reason'");
    target.tv_repair_reason = finder.castView(view, R.id.tv_repair_reason, "field 'tv_repair_reason'");
    // bt_done is both stored as a field and given a click listener, so hiding it through the field
    // also makes clickConfirm unreachable.
    view = finder.findRequiredView(source, R.id.bt_done, "field 'bt_done' and method 'clickConfirm'");
    target.bt_done = finder.castView(view, R.id.bt_done, "field 'bt_done'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished dispatching, so a quick double tap calls the target method once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    target.tv_confirm_time = finder.castView(view, R.id.tv_confirm_time, "field 'tv_confirm_time'");
    view = finder.findRequiredView(source, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    target.ll_deal_bottom = finder.castView(view, R.id.ll_deal_bottom, "field 'll_deal_bottom'");
    view = finder.findRequiredView(source, R.id.ll_postion, "field 'll_postion'");
    target.ll_postion = finder.castView(view, R.id.ll_postion, "field 'll_postion'");
    // The layout id tv_resue_position feeds the field tv_position; the id and the field name
    // differ, so renaming either one must keep this pairing.
    view = finder.findRequiredView(source, R.id.tv_resue_position, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.tv_resue_position, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.ll_in_stroe, "field 'll_in_stroe'");
    target.ll_in_stroe = finder.castView(view, R.id.ll_in_stroe, "field 'll_in_stroe'");
    view = finder.findRequiredView(source, R.id.tv_m_type, "field 'tv_m_type'");
    target.tv_m_type = finder.castView(view, R.id.tv_m_type, "field 'tv_m_type'");
    view = finder.findRequiredView(source, R.id.tv_deal_note, "field 'tv_deal_note'");
    target.tv_deal_note = finder.castView(view, R.id.tv_deal_note, "field 'tv_deal_note'");
    view = finder.findRequiredView(source, R.id.tv_deal_, "field 'tv_deal_'");
    target.tv_deal_ = finder.castView(view, R.id.tv_deal_, "field 'tv_deal_'");
    view = finder.findRequiredView(source, R.id.ll_time, "field 'll_time'");
    target.ll_time = finder.castView(view, R.id.ll_time, "field 'll_time'");
    view = finder.findRequiredView(source, R.id.v_gv, "field 'v_gv'");
    // v_gv is assigned without castView because the field is declared as a plain View.
    target.v_gv = view;
    // The id tv_create_user_name feeds the field tv_real_name, while the separate id tv_real_name
    // goes into the tvs list below; these are two different views.
    view = finder.findRequiredView(source, R.id.tv_create_user_name, "field 'tv_real_name'");
    target.tv_real_name = finder.castView(view, R.id.tv_create_user_name, "field 'tv_real_name'");
    // bt_sucess and the views after it get no field on the target; only their click listeners keep
    // a link to it.
    view = finder.findRequiredView(source, R.id.bt_sucess, "method 'clickDeal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickDeal();
        }
      });
    view = finder.findRequiredView(source, R.id.bt_cancell, "method 'clickcancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickcancel();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_loction, "method 'location'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.location();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'msg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.msg();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_car, "method 'toCarMsg'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toCarMsg();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.call();
        }
      });
    // The order here fixes the indexes the activity reads: 0 name, 1 mobile, 2 type, 3 order
    // number, 4 visit time, 5 add time, 6 car name, 7 car number, 8 real name, 9 real mobile.
    // Inserting an id shifts every later index.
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
        finder.<TextView>findRequiredView(source, R.id.tv_real_mobile, "field 'tvs'")
    );
    // Three ids go into tv_deals as TextView, and the activity reads them by index 0 to 2 for
    // amount, deal time and deal note.
    target.tv_deals = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_order_amount, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_time, "field 'tv_deals'"), 
        finder.<TextView>findRequiredView(source, R.id.ll_deal_note, "field 'tv_deals'")
    );
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.gv_repair = null;
    target.tv_repair_reason = null;
    target.bt_done = null;
    target.ll_bottom = null;
    target.tv_time = null;
    target.tv_confirm_time = null;
    target.ll_deal_bottom = null;
    target.ll_postion = null;
    target.tv_position = null;
    target.ll_in_stroe = null;
    target.tv_m_type = null;
    target.tv_deal_note = null;
    target.tv_deal_ = null;
    target.ll_time = null;
    target.v_gv = null;
    target.tv_real_name = null;
    target.tvs = null;
    target.tv_deals = null;
  }
}
