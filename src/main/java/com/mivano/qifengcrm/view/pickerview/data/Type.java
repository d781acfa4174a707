package com.mivano.qifengcrm.view.pickerview.data;

/**
 * Which date and time fields a picker of this type covers, per the comments below.
 */
public enum Type{
    ALL,//全部
    YEAR_MONTH_DAY,//年月日
    HOURS_MINS,//时分
    MONTH_DAY_HOUR_MIN,//月日时分
    YEAR_MONTH,//年月
    YEAR//年
}
