/*
 * Binds FragmentAll's tv_num with ButterKnife. bind finds the required view in the source and
 * casts it onto the target field, and unbind sets that field back to null.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FragmentAll$$ViewBinder<T extends FragmentAll> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
		target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
	}

	@Override
	public void unbind(T target) {
		target.tv_num = null;
	}

}
