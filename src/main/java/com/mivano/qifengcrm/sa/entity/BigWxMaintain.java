/*
 * Holds a page of WxMaintain items plus a count total that defaults to 0, separate from the list.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigWxMaintain {
    /**
     * 对象列表
     */
    private List<WxMaintain> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<WxMaintain> getItems() {
        return items;
    }

}
