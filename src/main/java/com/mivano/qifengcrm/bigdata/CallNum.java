/*
 * One store's call figures. AdapterConditionStore reads the store name, task count and finished
 * count to build each row and its percentage.
 */
package com.mivano.qifengcrm.bigdata;

public class CallNum {
	private int store_id;
	private String real_name;
	private String store_name;
	private int call_task_new;
	private int call_finish_new;
	public String getreal_name() {
		return real_name;
	}
	public int getStore_id() {
		return store_id;
	}
	public int getCall_task_new() {
		return call_task_new;
	}
	public int getCall_finish_new() {
		return call_finish_new;
	}
	public String getStore_name() {
		return store_name;
	}
}
