/*
 * Holds one person's counters, tied to account_id and real_name. Only real_name is set, by the
 * constructor, and the rest are read through getters; Nums collects these objects in a list.
 */
package com.mivano.qifengcrm.util.entity;

public class Num {
	private int customer_failure_num;
	private String real_name;
	private int order_car_num;
	private int delivery_car_num;
	private int customer_new_num;
	private int customer_try_num;
	private int clue_new_num;
	private int clue_follow_num;
	private int call_task_new_num;
	private int call_finish_new_num;
	private int visit_task_new_num;
	private int visit_new_num;
	private int talk_new_num;
	private long account_id;

	/**
	 * A Num built here has account_id and every counter at 0, so new Num(name) reads 0 from each
	 * count getter until deserialization or reflection fills the fields.
	 */
	public Num(String real_name) {
		this.real_name = real_name;
	}

	public int getCustomer_failure_num() {
		return customer_failure_num;
	}

	/**
	 * Spelled getreal_name with a lower-case r.
	 */
	public String getreal_name() {
		return real_name;
	}

	public long getAccount_id() {
		return account_id;
	}

	public int getCustomer_try_num() {
		return customer_try_num;
	}

	public int getOrder_car_num() {
		return order_car_num;
	}

	public int getDelivery_car_num() {
		return delivery_car_num;
	}

	public int getClue_new_num() {
		return clue_new_num;
	}

	public int getClue_follow_num() {
		return clue_follow_num;
	}

	public int getCustomer_new_num() {
		return customer_new_num;
	}

	public int getTalk_new_num() {
		return talk_new_num;
	}

	public int getCall_task_new_num() {
		return call_task_new_num;
	}

	public int getCall_finish_new_num() {
		return call_finish_new_num;
	}

	public int getVisit_task_new_num() {
		return visit_task_new_num;
	}

	public int getVisit_new_num() {
		return visit_new_num;
	}

}
