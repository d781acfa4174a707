/*
 * Stores one reason entry, an id and a name, as a LiteOrm row keyed by an auto-increment column.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Customer_fail_reason_10 {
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
