/*
 * Constants for the time picker: a year span, a default minimum year, hour, minute, month and
 * first-day bounds, and a zero-padding number format.
 */
package com.mivano.qifengcrm.view.pickerview.utils;

/**
 * 时间选择器常量定义
 */
public class PickerContants {
    public static final int YEAR_COUNT = 50;//自定义最大与最小差值

    public static final int DEFAULT_MIN_YEAR = 2015;//默认最小年份

    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 59;
    public static final int MIN_MONTH = 1;
    public static final int MAX_MONTH = 12;
    public static final int MIN_DAY = 1;
    /**
     * Pads to two digits, so 7 formats as "07" and 12 stays "12".
     */
    public static final String FORMAT = "%02d";

}
