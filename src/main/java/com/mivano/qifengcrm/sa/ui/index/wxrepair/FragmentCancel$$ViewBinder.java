/*
 * Puts the view with id tv_num from the inflated layout into the fragment's tv_num field, and sets
 * that field back to null on unbind.
 */
package com.mivano.qifengcrm.sa.ui.index.wxrepair;

import android.view.View;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FragmentCancel$$ViewBinder<T extends com.mivano.qifengcrm.sa.ui.index.wxrepair.FragmentCancel> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without this id makes the lookup throw rather than leave tv_num null.
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
  }

  @Override public void unbind(T target) {
    target.tv_num = null;
  }
}
