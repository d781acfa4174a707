/*
 * Wraps one page of test-drive bookings: a total count plus the list of Driver items, where count
 * is not derived from items.size().
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 * 预约试驾
 *
 */
public class Try_driver {

    private int count;
    private List<Driver> items;

    public int getCount() {
        return count;
    }

    public List<Driver> getItems() {
        return items;
    }

}
