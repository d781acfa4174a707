/*
 * Holds a WxRepair list with its count total. The count defaults to 0 and is never taken from the
 * list.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigWxRepair {
    /**
     * 对象列表
     */
    private List<WxRepair> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<WxRepair> getItems() {
        return items;
    }
}
