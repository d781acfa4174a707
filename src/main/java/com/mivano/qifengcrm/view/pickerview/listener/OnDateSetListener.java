package com.mivano.qifengcrm.view.pickerview.listener;

import com.mivano.qifengcrm.view.pickerview.TimePickerDialog;

/**
 * Receives the picked time as a single millisecond value, not as separate fields.
 */
public interface OnDateSetListener {
    /**
     * 设置日期回调
     * @param timePickerView
     * @param millseconds 毫秒数
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
