package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 * 线索列表
 */
public class BigClue {

    //items 列表 线索
    private List<Clue> items;
    //count 整型 总数
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * count is the server total, not necessarily items.size().
     */
    public List<Clue> getItems() {
        return items;
    }
}
