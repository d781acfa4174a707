/*
 * Holds a FollowTalk list plus a count total that starts at 0 and is independent of the list size.
 */
package com.mivano.qifengcrm.sa.entity;

import java.util.List;

public class BigFollowTalk {
    private List<FollowTalk> items;
    /**
     * 总数
     */
    private int count = 0;
    public int getCount() {
        return count;
    }
    public List<FollowTalk> getItems() {
        return items;
    }
}
