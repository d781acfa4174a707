/*
 * Generated ButterKnife binder for the insurance confirmation screen. `bind` looks up each view by
 * resource id and stores it in the target's fields, and `unbind` releases those fields again.
 * Required lookups fail when a view is absent from the inflated layout.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.mivano.qifengcrm.R;

public class ActivityConfirm$$ViewBinder<T extends ActivityConfirm> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_insurance_note, "field 'ed_insurance_note'");
    target.ed_insurance_note = finder.castView(view, R.id.ed_insurance_note, "field 'ed_insurance_note'");
    // The order of this list sets the indexes the activity uses: 0 is the type, 3 the due date, 4
    // the company, 5 to 7 and 9 the premium inputs, 8 the total and 10 the paid amount.
    target.eds = ButterKnife.Finder.listOf(
        finder.<EditText>findRequiredView(source, R.id.tv_insurance_type, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_car_model, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_car_no, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_next_insurance_date, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_insurance_company, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_commercial_insurance, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_compulsory_insurance, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_vehicle_tax, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_total_insurance, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_discount_insurance, "field 'eds'"), 
        finder.<EditText>findRequiredView(source, R.id.tv_insurance_amount, "field 'eds'"));
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the references to the views, so any later access through `eds`
    // throws until the target is bound again.
    target.ed_insurance_note = null;
    target.eds = null;
  }
}
