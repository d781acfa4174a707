package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class BigApplay {
    //count 整型 总数
    private int count;
    //items 列表 申请表

    private List<Apply> items;

    public int getCount() {
        return count;
    }

    /**
     * Null when the response has no items. count is the server total and may differ from
     * items.size().
     */
    public List<Apply> getItems() {
        return items;
    }
}
