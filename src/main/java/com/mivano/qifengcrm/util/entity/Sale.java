/*
 * Stores a user and account pair with a display name and avatar in the local database, and all
 * four values can only be read through getters.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Sale {
	// local database row key
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int b;
	private int user_id;
	private int account_id;
	private String avatar;
	private String real_name;

	public int getUser_id() {
		return user_id;
	}

	public int getAccount_id() {
		return account_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getAvatar() {
		return avatar;
	}
}
