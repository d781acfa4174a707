/*
 * Holds one customer's birthday entry (id, name, mobile, grade, stage and a long
 * current_birthday), readable only through getters. It is also a LiteOrm row keyed by the
 * auto-increment field i, so id is stored as a plain column.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 客户生日
 */
public class Birthday {

    private int id;
    private String name;
    private String mobile;
    private String grade;
    private long current_birthday;
    private int stage_id;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGrade() {
        return grade;
    }

    public long getCurrent_birthday() {
        return current_birthday;
    }

    public int getStage_id() {
        return stage_id;
    }

}
