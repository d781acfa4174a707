/*
 * LiteOrm row for an insurance company from the dropdown data. The database assigns the key i; id
 * and name are set only by the constructor and are read-only afterwards.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 保险公司实体类 (下拉菜单数据中的 insurance_company)
 */
public class Insure_company {

    // 数据库自增主键
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;
    private int id;
    private String name;

    public Insure_company(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
