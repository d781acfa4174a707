/*
 * Holds a WxRescue list and a count total. The count starts at 0 and does not follow the list
 * size.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigWxResue {
    /**
     * 对象列表
     */
    private List<WxRescue> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<WxRescue> getItems() {
        return items;
    }
}
