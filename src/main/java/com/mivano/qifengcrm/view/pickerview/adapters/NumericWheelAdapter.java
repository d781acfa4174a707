/*
 * Maps wheel rows to consecutive integers starting at mMin and renders each as a centred,
 * single-line TextView with the unit appended. Text size and colour come from the attached
 * PickerConfig when one is set. setConfig tells every registered observer that the data changed,
 * so a wheel that registered earlier redraws with the new style.
 */
package com.mivano.qifengcrm.view.pickerview.adapters;

import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivano.qifengcrm.view.pickerview.config.PickerConfig;
import com.mivano.qifengcrm.view.pickerview.utils.PickerContants;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers min..max, two digits, followed by a unit such as 年 or 月.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private int mMin;
    private int mMax;
    private String mUnit;
    private PickerConfig mConfig;
    private List<DataSetObserver> mObservers = new ArrayList<>();

    public NumericWheelAdapter(int min, int max, String unit) {
        mMin = min;
        mMax = max;
        mUnit = unit == null ? "" : unit;
    }

    /**
     * Row 0 is mMin, so with min 2000, index 5 gives 2005; the index is not checked against mMax.
     */
    public int getValue(int index) {
        return mMin + index;
    }

    /**
     * Values above mMax are clamped to the last row, and values below mMin give row 0: with min 1
     * and max 12, value 15 gives 11 and value 0 gives max(0, -1) = 0.
     */
    public int getIndex(int value) {
        return Math.max(0, Math.min(value, mMax) - mMin);
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, clamped at zero, so min 5 and max 3 gives 0 rows instead of -1.
        return Math.max(0, mMax - mMin + 1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The convertView is reused only when it is a TextView; otherwise a new view is built from
        // the parent's context.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        // Without a config the view keeps the TextView's default size and colour.
        if (mConfig != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.mWheelTVSize);
            tv.setTextColor(mConfig.mWheelTVNormalColor);
        }
        // mUnit was turned from null into "" in the constructor, so no literal "null" suffix
        // appears.
        tv.setText(String.format(PickerContants.FORMAT, getValue(index)) + mUnit);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void setConfig(PickerConfig config) {
        mConfig = config;
        // Notifying after storing the config means observers that redraw on onChanged already read
        // the new size and colours.
        for (DataSetObserver observer : mObservers) {
            observer.onChanged();
        }
    }

    @Override
    public PickerConfig getConfig() {
        return mConfig;
    }
}
