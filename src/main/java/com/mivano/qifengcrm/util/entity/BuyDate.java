/*
 * An id and name pair, stored as a LiteOrm row keyed by the separate auto-increment field i.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class BuyDate {
    private int id;
    private String name;
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    int i;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
