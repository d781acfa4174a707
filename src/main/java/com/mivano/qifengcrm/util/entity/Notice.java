/*
 * Stores one notice entry in the local database under an auto-increment row key that is separate
 * from id, and every field is read-only through getters.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Notice {

	// local database row key, separate from the server id
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private long notice_time;
	private int customer_id;
	private String name;
	/**
	 * account_id is a String while customer_id and stage_id are ints, so comparing it with numeric
	 * ids needs a conversion.
	 */
	private String account_id;
	private String mobile;
	private int stage_id;
	private String notice_content;

	public String getAccount_id() {
		return account_id;
	}

	public int getCustomer_id() {
		return customer_id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStage_id() {
		return stage_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public long getNotice_time() {
		return notice_time;
	}
}
