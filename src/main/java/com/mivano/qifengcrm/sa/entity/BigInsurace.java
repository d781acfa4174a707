/*
 * Holds an Insurance list and its total count. The count defaults to 0 and is never computed from
 * items.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigInsurace {
    private List<Insurance> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<Insurance> getItems() {
        return items;
    }
}
