/*
 * Pairs two totals with a list of per-person Num entries, and items stays null until assigned
 * because nothing here creates the list.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class Nums {
	private int order_car_num;
	private int delivery_car_num;
	private List<Num> items;

	public int getOrder_car_num() {
		return order_car_num;
	}

	public int getDelivery_car_num() {
		return delivery_car_num;
	}

	public List<Num> getItems() {
		return items;
	}

}
