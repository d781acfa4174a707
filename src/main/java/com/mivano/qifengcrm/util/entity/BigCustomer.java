/*
 * Wraps intention-customer results: count holds the total, items the Customer_Intention entries,
 * and stage_list an int array. All three are read-only, staying null or 0 unless filled.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class BigCustomer {
//    count 整型 总数
    private int count;
//    items 列表 意向客户
    private List<Customer_Intention> items;
    private int[] stage_list;

    public int[] getStage_list() {
        return stage_list;
    }

    public int getCount() {
        return count;
    }

    public List<Customer_Intention> getItems() {
        return items;
    }
}
