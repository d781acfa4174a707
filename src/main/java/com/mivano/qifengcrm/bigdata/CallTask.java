/*
 * Call-task totals, with the per-store CallNum rows of the type AdapterConditionStore lists.
 */
package com.mivano.qifengcrm.bigdata;

import java.util.List;

public class CallTask {
	private int task_num;
	private int finish_num;
	private List<CallNum> items;
	
	public int getTask_num() {
		return task_num;
	}
	public int getFinish_num() {
		return finish_num;
	}
	public List<CallNum> getItems() {
		return items;
	}
}
