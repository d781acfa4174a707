/*
 * Read-only ranking result: a count, total cars ordered, a sales amount kept as a double, and rows
 * of the Top_Store type that BigDataAdapter renders.
 */
package com.mivano.qifengcrm.bigdata;

import java.util.List;

public class BigTop_store {
	private int count;
	private int order_car;
	private double sales_amount;
	private List<Top_Store> items;
	
	
	
	public int getCount() {
		return count;
	}
	public int getOrder_car() {
		return order_car;
	}
	public double getSales_amount() {
		return sales_amount;
	}
	public List<Top_Store> getItems() {
		return items;
	}

}
