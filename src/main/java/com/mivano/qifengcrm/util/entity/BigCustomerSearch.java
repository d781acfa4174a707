/*
 * Has the same shape as BigCustomer, but items holds Customer objects. count, items and stage_list
 * have getters only.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class BigCustomerSearch {
    private int count;
    private List<Customer> items;
    private int[] stage_list;

    public int getCount() {
        return count;
    }

    public List<Customer> getItems() {
        return items;
    }

    public int[] getStage_list() {
        return stage_list;
    }
}
