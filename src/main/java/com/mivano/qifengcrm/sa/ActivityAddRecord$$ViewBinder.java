/*
 * Wires the views of ActivityAddRecord through ButterKnife. bind finds each required view in
 * source and assigns ed_content and the seven-item tvs and ivs lists. It also attaches debounced
 * click listeners to ll_notice and ll_insurance, which call onClickNotice and onClickInsurance on
 * the target. unbind clears the three view fields but leaves the click listeners attached to their
 * views.
 */
package com.mivano.qifengcrm.sa;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityAddRecord$$ViewBinder<T extends ActivityAddRecord> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the member that needs the view, so a missing id in the layout
    // reports which field or method failed to bind.
    view = finder.findRequiredView(source, R.id.ed_content, "field 'ed_content'");
    target.ed_content = finder.castView(view, R.id.ed_content, "field 'ed_content'");
    view = finder.findRequiredView(source, R.id.ll_notice, "method 'onClickNotice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickNotice();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_insurance, "method 'onClickInsurance'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickInsurance();
        }
      });
    // The order of the ids fixes the list indexes that showSelectTv and cancellSelectTv use, from
    // 0 for the next date to 6 for the next insurance date. tvs and ivs are built in the same
    // order, so index n in both lists refers to the same form row.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_next_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_instore_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_maintain_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_repair_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_rescue_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_failure_date, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_next_insurance_date, "field 'tvs'")
    );
    target.ivs = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.iv_next_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_instore_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_maintain_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_repair_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_rescue_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_failure_date, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_next_insurance_date, "field 'ivs'")
    );
  }

  /**
   * Only the fields are cleared. The listeners set in bind stay on their views and still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.ed_content = null;
    target.tvs = null;
    target.ivs = null;
  }
}
