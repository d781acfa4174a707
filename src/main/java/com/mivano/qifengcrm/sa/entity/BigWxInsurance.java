/*
 * Wraps a WxInsurance list with a count total. The count starts at 0 and is not computed from the
 * items.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigWxInsurance {
    /**
     * 对象列表
     */
    private List<WxInsurance> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<WxInsurance> getItems() {
        return items;
    }
}
