/*
 * Read-only pair of a Customer list and a count that is not derived from the list.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class CustomerPoor {
	
	private int count;
	private List<Customer> items;

	public int getCount() {
		return count;
	}

	public List<Customer> getItems() {
		return items;
	}
}
