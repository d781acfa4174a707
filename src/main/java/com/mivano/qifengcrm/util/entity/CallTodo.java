/*
 * Wraps a list of Customer_list entries with the total count, today_count and expire_count.
 * getList is a second name for getItems and returns the same list.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class CallTodo {
    private int count;
    private int expire_count;
    private List<Customer_list> items;
    private int today_count;

    public int getCount() {
        return count;
    }

    public List<Customer_list> getItems() {
        return items;
    }

    public int getToday_count() {
        return today_count;
    }

    public int getExpire_count() {
        return expire_count;
    }

    public List<Customer_list> getList() {
        return items;
    }
}
