/*
 * Read-only company record of an id and a name; the ORM's auto-increment key lives in i, apart
 * from id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Company {

	// 数据库自增主键，列名由字段名决定
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	int i;
	private int id;
	private String name;

	public Company() {
		super();
	}


	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
}
