/*
 * Stores a single customer id per LiteOrm row, keyed by a separate auto-increment column.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Customer_id {
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int customer_id;

	public int getCustomer_id() {
		return customer_id;
	}

}
