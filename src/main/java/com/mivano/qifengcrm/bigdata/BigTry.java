/*
 * Test-drive summary with completed and arranged totals plus per-row TryNum details, exposed only
 * through getters.
 */
package com.mivano.qifengcrm.bigdata;

import java.util.List;

public class BigTry {
	private int customer_try;//试驾完成数量
	private int customer_try_register;//试驾安排数量
	private List<TryNum> items;
	
	public int getCustomer_try_register() {
		return customer_try_register;
	}
	public int getCustomer_try() {
		return customer_try;
	}
	public List<TryNum> getItems() {
		return items;
	}
	
	
	
}
