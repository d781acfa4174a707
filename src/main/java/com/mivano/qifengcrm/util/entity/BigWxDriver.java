/*
 * Pairs a total count with a list of WxDriver records. Neither field has a setter.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 * WxDriver列表
 */
public class BigWxDriver {
    private   int count;
    private List<WxDriver> items;

    public int getCount() {
        return count;
    }

    public List<WxDriver> getItems() {
        return items;
    }
}
