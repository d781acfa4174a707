package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class Car_order_month {
//   count 整型 总数
    private int count;
   // items 列表 意向客户
    private List<Customer_list> items;

    /**
     * count is the server total, not necessarily items.size().
     */
    public List<Customer_list> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }
}
