/*
 * Per-store test-drive figures: a salesperson name, store id and name, plus test-drive
 * registration and completion counts, all read through getters.
 */
package com.mivano.qifengcrm.bigdata;

/**
 * 门店客户试乘试驾数据
 */
public class TryNum {
	private String real_name;
	private int store_id;
	private String store_name;
	private int customer_try_register;  //试乘试驾登记数量
	private int customer_try;    //试乘试驾数量
	
	public String getreal_name() {
		return real_name;
	}
	
	public int getStore_id() {
		return store_id;
	}
	
	public String getStore_name() {
		return store_name;
	}
	/** 试乘试驾登记数量 */
	public int getCustomer_try_register() {
		return customer_try_register;
	}
	 /** 试乘试驾*/
	public int getCustomer_try() {
		return customer_try;
	}
	
	
}
