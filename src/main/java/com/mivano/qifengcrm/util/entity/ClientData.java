/*
 * Holds call-volume statistics (average, own and maximum) for the month and for the day, plus a
 * message text, all as Strings such as "11.38". The constructor fixes all seven values, and
 * getters only read them back.
 */
package com.mivano.qifengcrm.util.entity;

public class ClientData {
    private String month_average;
    private String month_mine;
    private String month_max;
    private String today_average;
    private String today_mine;
    private String today_max;
    private String text;

    public String getMonth_average() {
        return month_average;
    }

    public String getMonth_mine() {
        return month_mine;
    }

    public String getMonth_max() {
        return month_max;
    }

    public String getToday_average() {
        return today_average;
    }

    public String getToday_mine() {
        return today_mine;
    }

    public String getToday_max() {
        return today_max;
    }

    public String getText() {
        return text;
    }

    /**
     * Takes all seven Strings positionally, in field order. Since every parameter is a String,
     * swapping two arguments, for example month_mine and month_max, still compiles and silently
     * stores the wrong figure.
     */
    public ClientData(String month_average, String month_mine, String month_max, String today_average, String today_mine, String today_max, String text) {
        this.month_average = month_average;
        this.month_mine = month_mine;
        this.month_max = month_max;
        this.today_average = today_average;
        this.today_mine = today_mine;
        this.today_max = today_max;
        this.text = text;
    }
}
