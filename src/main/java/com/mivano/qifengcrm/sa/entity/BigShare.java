/*
 * Holds a Share list with its count total. The count defaults to 0 and is kept separate from the
 * list length.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigShare {
    /**
     * 对象列表
     */
    private List<Share> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<Share> getItems() {
        return items;
    }
}
