/*
 * Wraps a CarInfoOrder list with a separate total, count, which is not derived from items and
 * defaults to 0.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigCarInfoOrder {
    /**
     * 对象列表
     */
    private List<CarInfoOrder> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<CarInfoOrder> getItems() {
        return items;
    }
}
