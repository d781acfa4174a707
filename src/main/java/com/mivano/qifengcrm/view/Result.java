package com.mivano.qifengcrm.view;

/**
 * Read-only holder for an array of customer ids and two counts, success and failure.
 */
public class Result {
	private int[] customer_ids;
	private int success;
	private int failure;
	public int[] getCustomer_ids() {
		return customer_ids;
	}
	public int getSuccess() {
		return success;
	}
	public int getFailure() {
		return failure;
	}
	

}
