/*
 * Connects ActivityCustomerCheck to its layout: bind looks up the phone input and the check button
 * in source, stores the input in ed_phone and routes button clicks to bt_check; unbind clears the
 * field reference but leaves the listener on the button.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;

public class ActivityCustomerCheck$$ViewBinder<T extends ActivityCustomerCheck> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_phone, "field 'ed_phone'");
    target.ed_phone = finder.castView(view, R.id.ed_phone, "field 'ed_phone'");
    view = finder.findRequiredView(source, R.id.bt_check, "method 'bt_check'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bt_check();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ed_phone = null;
  }
}
