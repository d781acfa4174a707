/*
 * Holds a count value and a list of Approve items.
 */
package com.mivano.qifengcrm.manager;

import java.util.List;

public class BigApprove {
    private int count;

    public int getCount() {
        return count;
    }

    public List<Approve> getItems() {
        return items;
    }

    private List<Approve> items;
}
