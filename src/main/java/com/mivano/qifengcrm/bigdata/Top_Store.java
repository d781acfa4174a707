/*
 * Read-only record of a store's order figures: store and person names, order counts, the ordered
 * car model with its id, and the sales amount.
 */
package com.mivano.qifengcrm.bigdata;

public class Top_Store {

	/**
	 * There are no setters or constructor, so the class never fills these fields itself.
	 */
	private int store_id, order_num, order_car, order_car_model_id;
	private String real_name, store_name, order_car_model;
	private double sales_amount;

	public String getreal_name() {
		return real_name;
	}

	public int getOrder_car_model_id() {
		return order_car_model_id;
	}

	public String getOrder_car_model() {
		return order_car_model;
	}

	public int getOrder_num() {
		return order_num;
	}

	public int getStore_id() {
		return store_id;
	}

	public int getOrder_car() {
		return order_car;
	}

	public double getSales_amount() {
		return sales_amount;
	}

	public String getStore_name() {
		return store_name;
	}

}
