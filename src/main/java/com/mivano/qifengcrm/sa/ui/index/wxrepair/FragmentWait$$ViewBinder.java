/*
 * Binds the view with id tv_num to the fragment's tv_num field when bind runs, failing if the view
 * is missing; unbind clears the field again.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FragmentWait$$ViewBinder<T extends FragmentWait> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
  }

  @Override public void unbind(T target) {
    target.tv_num = null;
  }
}
