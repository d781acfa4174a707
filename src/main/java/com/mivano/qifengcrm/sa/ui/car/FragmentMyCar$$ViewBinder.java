/*
 * Looks up the required tv_num view in the source and stores it in the fragment's tv_num field;
 * findRequiredView fails if the layout lacks that id, and unbind clears the field.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FragmentMyCar$$ViewBinder<T extends FragmentMyCar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
  }

  @Override public void unbind(T target) {
    target.tv_num = null;
  }
}
