package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class Clue_follow {
    private int count;//	是	整型	-1	总数
    private List<Clue> items;//	是	列表	-1	跟进中线索

    /**
     * count is the server total, not necessarily items.size().
     */
    public List<Clue> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }
}
