/*
 * Holds a WxEvaluate list and a count total that defaults to 0 and is independent of the list's
 * size.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigWxEvaluate {
    /**
     * 对象列表
     */
    private List<WxEvaluate> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<WxEvaluate> getItems() {
        return items;
    }
}
