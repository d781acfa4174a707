/*
 * Wraps a list of Tel records together with the total count, today_count and expire_count.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 *  通话流水纪律
 */
public class BigTel {
private   int count;
    private List<Tel> items;
    private int today_count;
    private int expire_count;

    public int getCount() {
        return count;
    }

    public List<Tel> getItems() {
        return items;
    }

    public int getToday_count() {
        return today_count;
    }

    public int getExpire_count() {
        return expire_count;
    }

    /**
     * A second name for getItems that returns the same items list, not a copy.
     */
    public List<Tel> getList() {
        return items;
    }
}
