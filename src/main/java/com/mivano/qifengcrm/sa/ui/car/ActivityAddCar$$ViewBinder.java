/*
 * Connects the layout of ActivityAddCar to its annotated fields and click methods when ButterKnife
 * binds the activity, and clears those fields on unbind. Every lookup is required, so a missing
 * view id makes binding fail with the quoted description.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityAddCar$$ViewBinder<T extends ActivityAddCar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_mobile, "field 'll_mobile'");
    target.ll_mobile = finder.castView(view, R.id.ll_mobile, "field 'll_mobile'");
    view = finder.findRequiredView(source, R.id.ll_name, "field 'll_name'");
    target.ll_name = finder.castView(view, R.id.ll_name, "field 'll_name'");
    view = finder.findRequiredView(source, R.id.ll_public, "method 'onClickPublic'");
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so one press of
    // ll_public runs onClickPublic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPublic();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_private, "method 'onClickPrivate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPrivate();
      }
    });
    // List order fixes the indices the activity uses: 0 ed_name, 1 ed_mobile, 2 ed_wx, 3 ed_note.
    target.eds = finder.listOf(
        finder.<EditText>findRequiredView(source, R.id.ed_name, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.ed_mobile, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.ed_wx, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.ed_note, "field 'eds'"));
    // Index 0 is iv_public and 1 is iv_private, matching owner_type 0 and 1 in showOwner_type.
    target.ivs = finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.iv_public, "field 'ivs'"), 
        finder.<ImageView>findRequiredView(source, R.id.iv_private, "field 'ivs'"));
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.ll_mobile = null;
    target.ll_name = null;
    target.eds = null;
    target.ivs = null;
  }
}
