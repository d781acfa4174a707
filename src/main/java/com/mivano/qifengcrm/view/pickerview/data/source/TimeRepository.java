/*
 * Gives the range each picker field may show, given the fields already chosen above it. A field
 * takes its bound from the min or max calendar only when the coarser fields match that calendar,
 * as judged by Utils.isTimeEquals. Otherwise the field spans its full natural range. The min and
 * max calendars are copied from the config in the constructor, so replacing them on the config
 * later is not seen. The default calendar is read from the config on each call.
 */
package com.mivano.qifengcrm.view.pickerview.data.source;

import com.mivano.qifengcrm.view.pickerview.config.PickerConfig;
import com.mivano.qifengcrm.view.pickerview.data.WheelCalendar;
import com.mivano.qifengcrm.view.pickerview.utils.PickerContants;
import com.mivano.qifengcrm.view.pickerview.utils.Utils;

import java.util.Calendar;

/**
 * The field bounds of a PickerConfig. Without a lower bound years start at DEFAULT_MIN_YEAR;
 * without an upper bound they run YEAR_COUNT years on.
 */
public class TimeRepository implements TimeDataSource {
    private PickerConfig mPickerConfig;
    private WheelCalendar mCalendarMin, mCalendarMax;

    public TimeRepository(PickerConfig pickerConfig) {
        mPickerConfig = pickerConfig;
        mCalendarMin = pickerConfig.mMinCalendar;
        mCalendarMax = pickerConfig.mMaxCalendar;
    }

    @Override
    public int getMinYear() {
        // The noRange test comes first, so a calendar built from 0 never supplies its own year.
        return mCalendarMin.noRange ? PickerContants.DEFAULT_MIN_YEAR : mCalendarMin.year;
    }

    @Override
    public int getMaxYear() {
        // An unbounded maximum is counted from getMinYear(), so setting a lower bound also moves
        // the default upper year.
        return mCalendarMax.noRange ? getMinYear() + PickerContants.YEAR_COUNT : mCalendarMax.year;
    }

    @Override
    public int getMinMonth(int year) {
        return isMinYear(year) ? mCalendarMin.month : PickerContants.MIN_MONTH;
    }

    @Override
    public int getMaxMonth(int year) {
        return isMax(year) ? mCalendarMax.month : PickerContants.MAX_MONTH;
    }

    @Override
    public int getMinDay(int year, int month) {
        return isMinMonth(year, month) ? mCalendarMin.day : PickerContants.MIN_DAY;
    }

    @Override
    public int getMaxDay(int year, int month) {
        // Only the month that matches the max calendar is cut short; every other month gets its
        // real length below.
        if (isMax(year, month)) {
            return mCalendarMax.day;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so only year, month and day decide the result.
        calendar.clear();
        // Calendar months count from 0 while this code counts from 1; for example, year 2024 and
        // month 2 become set(2024, 1, 1), and getActualMaximum then returns 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinHour(int year, int month, int day) {
        return isMinDay(year, month, day) ? mCalendarMin.hour : PickerContants.MIN_HOUR;
    }

    @Override
    public int getMaxHour(int year, int month, int day) {
        return isMax(year, month, day) ? mCalendarMax.hour : PickerContants.MAX_HOUR;
    }

    @Override
    public int getMinMinute(int year, int month, int day, int hour) {
        return isMinHour(year, month, day, hour) ? mCalendarMin.minute : PickerContants.MIN_MINUTE;
    }

    @Override
    public int getMaxMinute(int year, int month, int day, int hour) {
        return isMax(year, month, day, hour) ? mCalendarMax.minute : PickerContants.MAX_MINUTE;
    }

    @Override
    public boolean isMinYear(int year) {
        // The noRange check keeps a calendar built from 0 from ever matching a real year.
        return !mCalendarMin.noRange && Utils.isTimeEquals(mCalendarMin, year);
    }

    @Override
    public boolean isMinMonth(int year, int month) {
        return !mCalendarMin.noRange && Utils.isTimeEquals(mCalendarMin, year, month);
    }

    @Override
    public boolean isMinDay(int year, int month, int day) {
        return !mCalendarMin.noRange && Utils.isTimeEquals(mCalendarMin, year, month, day);
    }

    @Override
    public boolean isMinHour(int year, int month, int day, int hour) {
        return !mCalendarMin.noRange && Utils.isTimeEquals(mCalendarMin, year, month, day, hour);
    }

    /**
     * One helper serves all four max checks; the varargs are passed in the order year, month, day,
     * hour, as the callers above use them.
     */
    private boolean isMax(int... params) {
        return !mCalendarMax.noRange && Utils.isTimeEquals(mCalendarMax, params);
    }

    @Override
    public WheelCalendar getDefaultCalendar() {
        return mPickerConfig.mCurrentCalendar;
    }
}
