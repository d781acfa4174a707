/*
 * Wraps a total count and a list of Clue objects. Both have getters only.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

/**
 * 线索库
 */
public class CluePoor {
   private int count;

    private List<Clue> items;

    public int getCount() {
        return count;
    }

    public List<Clue> getItems() {
        return items;
    }
}
