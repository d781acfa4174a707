/*
 * Visit summary with the visit-task and new-visit totals plus per-row VisitNum entries, exposed
 * only through getters.
 */
package com.mivano.qifengcrm.bigdata;

import java.util.List;

public class BigVisit {
	private int visit_task_new;//到访任务
	private int visit_new;//新到访
	private List<VisitNum> items;
	
	
	public int getVisit_task_new() {
		return visit_task_new;
	}
	public int getVisit_new() {
		return visit_new;
	}
	public List<VisitNum> getItems() {
		return items;
	}
	
	
}
