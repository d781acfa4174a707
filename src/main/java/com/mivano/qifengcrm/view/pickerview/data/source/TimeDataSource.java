package com.mivano.qifengcrm.view.pickerview.data.source;

import com.mivano.qifengcrm.view.pickerview.data.WheelCalendar;

/**
 * Bounds for each picker field. Each bound is asked for with the enclosing field values, so the
 * month range may differ per year, the day range per year and month, and the hour and minute
 * ranges per day and hour. The isMin* methods answer whether the given leading fields equal the
 * minimum, one method for each prefix length.
 */
public interface TimeDataSource {
    /**
     * 是否最小值
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     */
    boolean isMinHour(int year, int month, int day, int hour);


    /**
     * 是否最小值
     *
     * @param year
     * @param month
     * @param day
     */
    boolean isMinDay(int year, int month, int day);


    /**
     * 是否最小值
     *
     * @param year
     * @param month
     */
    boolean isMinMonth(int year, int month);


    /**
     * 是否最小值
     *
     * @param year
     */
    boolean isMinYear(int year);


    /**
     * 获取时间最小月份
     *
     * @param year
     */
    int getMinMonth(int year);

    /**
     * 获取时间最小天
     *
     * @param year
     * @param month
     */
    int getMinDay(int year, int month);


    /**
     * 获取时间最小小时数
     *
     * @param year
     * @param month
     * @param day
     */
    int getMinHour(int year, int month, int day);


    /**
     * 获取时间最小分钟
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     */
    int getMinMinute(int year, int month, int day, int hour);


    /**
     * 获取时间最大月份
     *
     * @param year
     */
    int getMaxMonth(int year);


    /**
     * 获取时间最大日期
     *
     * @param year
     * @param month
     */
    int getMaxDay(int year, int month);


    /**
     * 获取时间最大小时
     *
     * @param year
     * @param month
     * @param day
     */
    int getMaxHour(int year, int month, int day);


    /**
     * 获取时间最小年份
     */
    int getMinYear();


    /**
     * 获取时间最大年份
     */
    int getMaxYear();


    /**
     * 获取时间最大分钟
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     */
    int getMaxMinute(int year, int month, int day, int hour);


    /**
     * 获取默认中心日历
     */
    WheelCalendar getDefaultCalendar();

}
