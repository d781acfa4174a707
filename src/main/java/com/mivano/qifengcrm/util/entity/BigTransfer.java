/*
 * Wraps a total count and a list of Transfer records, exposed through getters only.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 * 转移线索
 */
public class BigTransfer {
    private   int count;
    private  List<Transfer> items;

    public List<Transfer> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }
}
