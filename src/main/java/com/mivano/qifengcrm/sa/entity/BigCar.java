/*
 * Holds one page of Car results: items is the list and count is the total, which defaults to 0.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigCar {
    /**
     * 对象列表
     */
    private List<Car> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<Car> getItems() {
        return items;
    }

}
