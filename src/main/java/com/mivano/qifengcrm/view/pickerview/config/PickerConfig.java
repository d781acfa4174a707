/*
 * Mutable holder of public fields that the dialog builder fills in and the wheels and repository
 * read directly. Each field starts with a default: all fields shown, cyclic wheels, 12sp text,
 * empty unit suffixes, min and max built from 0, and the current time as the selection. Nothing
 * here checks that min lies before max.
 */
package com.mivano.qifengcrm.view.pickerview.config;

import android.graphics.Color;

import com.mivano.qifengcrm.view.pickerview.data.Type;
import com.mivano.qifengcrm.view.pickerview.data.WheelCalendar;
import com.mivano.qifengcrm.view.pickerview.listener.OnDateSetListener;

/**
 * What TimePickerDialog.Builder collects: texts, colours, the fields shown and the time range. A
 * calendar built from 0 means no bound on that side.
 */
public class PickerConfig {
    public Type mType = Type.ALL;
    public int mThemeColor = Color.parseColor("#e60012");
    public String mCancelString = "取消";
    public String mSureString = "确定";
    public String mTitleString = "";
    public int mWheelTVNormalColor = Color.parseColor("#999999");
    public int mWheelTVSelectorColor = Color.parseColor("#404040");
    /** sp */
    public int mWheelTVSize = 12;
    public boolean cyclic = true;
    public String mYear = "";
    public String mMonth = "";
    public String mDay = "";
    public String mHour = "";
    public String mMinute = "";
    public WheelCalendar mMinCalendar = new WheelCalendar(0);
    public WheelCalendar mMaxCalendar = new WheelCalendar(0);
    /**
     * The default selection is taken when this config is constructed, not when a picker is shown.
     */
    public WheelCalendar mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());
    public OnDateSetListener mCallBack;
}
