/*
 * Per-store return-visit figures: salesperson name, store id and name, plus visit task and
 * completed counts, read through getters; VisitAdapter shows the name and both counts.
 */
package com.mivano.qifengcrm.bigdata;

/**
 * 回访
 * 门店客户回访数据
 */
public class VisitNum {
	private String real_name;
	private int store_id;
	private String store_name;
	private int visit_task_new;  //回访任务量
	private int visit_new;    //回访完成量
	
	public String getreal_name() {
		return real_name;
	}

	public int getStore_id() {
		return store_id;
	}

	public String getStore_name() {

		return store_name;
	}

	/** 回访任务量*/
	public int getVisit_task_new() {
		return visit_task_new;
	}

	/** 回访完成量*/
	public int getVisit_new() {
		return visit_new;
	}
	

}
