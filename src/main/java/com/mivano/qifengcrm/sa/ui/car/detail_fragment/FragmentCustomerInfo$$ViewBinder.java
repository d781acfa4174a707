/*
 * Connects a FragmentCustomerInfo to its layout. bind looks up each required view in source, casts
 * it and stores it in the target's public fields, and gives the save, message and call icons
 * debounced click listeners that call the matching target method. It also gathers eight text views
 * into the tvs list in a fixed order. unbind clears the field references but leaves the click
 * listeners on the views.
 */
package com.mivano.qifengcrm.sa.ui.car.detail_fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;

public class FragmentCustomerInfo$$ViewBinder<T extends com.mivano.qifengcrm.sa.ui.car.detail_fragment.FragmentCustomerInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so a
    // layout missing any of these ids breaks binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_kh_name, "field 'tv_kh_name'");
    target.tv_kh_name = finder.castView(view, R.id.tv_kh_name, "field 'tv_kh_name'");
    view = finder.findRequiredView(source, R.id.tv_cellphone, "field 'tv_cellphone'");
    target.tv_cellphone = finder.castView(view, R.id.tv_cellphone, "field 'tv_cellphone'");
    view = finder.findRequiredView(source, R.id.pull, "field 'pull'");
    target.pull = finder.castView(view, R.id.pull, "field 'pull'");
    view = finder.findRequiredView(source, R.id.iv_save, "method 'save'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_msg, "method 'msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.msg();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_call, "method 'call'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.call();
      }
    });
    // The order here fixes the indexes FragmentCustomerInfo uses: 0 source, 1 WeChat, 2 sex, 3 age
    // range, 4 birthday, 5 visit count, 6 current name, 7 add time.
    target.tvs = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.tv_laiyuan, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_weixin, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_sex, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_age_range, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_birth, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_instore_times, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_current_real_name, "field 'tvs'"), 
        finder.<TextView>findRequiredView(source, R.id.tv_add_time, "field 'tvs'")
    );
  }

  @Override public void unbind(T target) {
    target.tv_kh_name = null;
    target.tv_cellphone = null;
    target.pull = null;
    target.tvs = null;
  }
}
