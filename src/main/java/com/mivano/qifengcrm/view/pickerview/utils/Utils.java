/*
 * Static helpers for the picker: one compares a calendar's leading fields with given values, the
 * other hides a set of views.
 */
package com.mivano.qifengcrm.view.pickerview.utils;

import android.view.View;

import com.mivano.qifengcrm.view.pickerview.data.WheelCalendar;

public class Utils {
    /**
     * Compares only as many leading fields as values are passed, in year, month, day, hour order;
     * for example (2020, 5) checks year and month only. Zero values, or more than four, return
     * false.
     */
    public static boolean isTimeEquals(WheelCalendar wheelCalendar, int... params) {
        switch (params.length) {
            //判断年
            case 1:
                return wheelCalendar.year == params[0];
            //判断年月
            case 2:
                return wheelCalendar.year == params[0]
                        && wheelCalendar.month == params[1];
            //判断年月日
            case 3:
                return wheelCalendar.year == params[0]
                        && wheelCalendar.month == params[1]
                        && wheelCalendar.day == params[2];
            //判断年月日时
            case 4:
                return wheelCalendar.year == params[0]
                        && wheelCalendar.month == params[1]
                        && wheelCalendar.day == params[2]
                        && wheelCalendar.hour == params[3];
        }
        return false;
    }

    public static void hideViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            // GONE also removes each view from layout, not just from drawing; a null element
            // throws.
            views[i].setVisibility(View.GONE);
        }
    }
}
