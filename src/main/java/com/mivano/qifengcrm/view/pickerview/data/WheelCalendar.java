package com.mivano.qifengcrm.view.pickerview.data;

import java.util.Calendar;

/**
 * A point in time split into the picker's fields; month counts from 1. Built from 0 it marks no
 * bound (noRange).
 */
public class WheelCalendar {
    public int year, month, day, hour, minute;
    public boolean noRange;

    public WheelCalendar(long millseconds) {
        noRange = millseconds == 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
