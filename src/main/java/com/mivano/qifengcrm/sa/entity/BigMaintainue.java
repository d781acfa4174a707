/*
 * Wraps a page of Maintain items with a count total that defaults to 0, set apart from the list
 * itself.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigMaintainue {
    /**
     * 对象列表
     */
    private List<Maintain> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<Maintain> getItems() {
        return items;
    }

}
