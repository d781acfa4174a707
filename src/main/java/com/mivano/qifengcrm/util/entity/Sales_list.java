/*
 * Holds one person's plan, order and delivery counts for a year and month, under a local
 * auto-increment key.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Sales_list {

	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int id;
	private int user_id;
	private String real_name;
	private int account_id;
	private int year;
	private int month;
	private int plan_num;
	private int order_num;
	private int delivery_num;

	/**
	 * Sets only id and real_name, so every other field, including year and month, stays 0 unless
	 * deserialization or reflection fills it.
	 */
	public Sales_list(int id, String real_name) {
		super();
		this.id = id;
		this.real_name = real_name;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getPlan_num() {
		return plan_num;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getOrder_num() {
		return order_num;
	}

	public int getDelivery_num() {
		return delivery_num;
	}

	public int getAccount_id() {
		return account_id;
	}

	public String getreal_name() {
		return real_name;
	}

}
