/*
 * Stores one reason entry as an id and display-name pair in a LiteOrm row whose own key the
 * database assigns on insert.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * @ClassName: Customer_fail_reason_11
 * @Description: 流失原因
 */
public class Customer_fail_reason_11 {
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
