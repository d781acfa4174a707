/*
 * Holds one named stage with its count, stored locally under an auto-increment id, and num, name
 * and stage_id have only getters.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class PieChartStage {

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int id;
    private String name;
    private int stage_id;
    private int num;

    public int getNum() {
        return num;
    }

    public String getName() {

        return name;
    }

    public int getStage_id() {
        return stage_id;
    }

}
