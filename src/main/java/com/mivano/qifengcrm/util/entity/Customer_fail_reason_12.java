/*
 * Holds one reason option as an id and name pair, stored by LiteOrm under an auto-increment row
 * key separate from id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * @ClassName: Customer_fail_reason_12
 * @Description: 战败原因
 */
public class Customer_fail_reason_12 {
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
