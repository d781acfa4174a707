/*
 * Holds a RecentCar list and a count total. The count starts at 0 and is not taken from
 * items.size().
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigRecentCar {
    /**
     * 对象列表
     */
    private List<RecentCar> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<RecentCar> getItems() {
        return items;
    }
}
