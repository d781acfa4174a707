/*
 * Holds a Today_visit list with two separate totals, count and today_count. Neither is derived
 * from items, and both default to 0.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigToday_visit {
    /**
     * 对象列表
     */
    private List<Today_visit> items;
    /**
     * 总数
     */
    private int count;

    private int today_count;
    public int getCount() {
        return count;
    }
    public int getToday_count() {
        return today_count;
    }
    public List<Today_visit> getItems() {
        return items;
    }
}
