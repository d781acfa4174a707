/*
 * Daily report figures: orders, sales amount, deliveries, new visits, customers and clues,
 * test-drive arrangements, and defeats with their conversions to orders and deliveries. Every
 * field is private with only a getter, so the values stay as filled.
 */
package com.mivano.qifengcrm.bigdata;

public class DayReport {
	private int order_car;//成交数量
	/**
	 * sales_amount is the only floating-point figure; the rest are integer counts.
	 */
	private double sales_amount;//成交金额
	private int delivery_car;//交车数量
	/** 新到访*/
	private int visit_new;
	/**新客户 */
	private int customer_new;
	/**新建客户数(完成数量) */
	private int clue_new;
	/**试驾安排数量 */
	private int customer_try_register;
	/**战败数量 */
	private int customer_failure;
	/**战败转下单数量 */
	private int customer_failure_back_order;
	/**战败转交车数量 */
	private int customer_failure_back_delivery;
	public int getOrder_car() {
		return order_car;
	}
	public double getSales_amount() {
		return sales_amount;
	}
	public int getDelivery_car() {
		return delivery_car;
	}
	public int getVisit_new() {
		return visit_new;
	}
	public int getCustomer_new() {
		return customer_new;
	}
	public int getClue_new() {
		return clue_new;
	}
	public int getCustomer_try_register() {
		return customer_try_register;
	}
	public int getCustomer_failure() {
		return customer_failure;
	}
	public int getCustomer_failure_back_order() {
		return customer_failure_back_order;
	}
	public int getCustomer_failure_back_delivery() {
		return customer_failure_back_delivery;
	}
	
}
