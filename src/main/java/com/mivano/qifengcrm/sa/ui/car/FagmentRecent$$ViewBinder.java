/*
 * Binds FagmentRecent's two text views with ButterKnife. bind finds the required views tv_num and
 * tv_content in the source and casts each onto the target's field, and unbind sets both fields
 * back to null.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class FagmentRecent$$ViewBinder<T extends FagmentRecent> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
		target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
		view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
		target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
	}

	@Override
	public void unbind(T target) {
		target.tv_num = null;
		target.tv_content = null;
	}

}
