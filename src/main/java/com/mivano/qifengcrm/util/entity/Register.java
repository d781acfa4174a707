/*
 * Bundles identity, session and organisation fields for one user in read-only form. Every field
 * has a getter, but none has a setter or constructor argument, so values arrive only through
 * deserialization or reflection and are otherwise null or 0.
 */
package com.mivano.qifengcrm.util.entity;

public class Register {
	private String title;
	private String uid;
	private String secret_code;
	private String session_key;
	private String sex;
	private long birthday;
	private String avatar;
	private String session_id;
	private String email;
	private String role;
	/**
	 * user_id and wx_bind are ints and birthday is a long, while company_id, account_id, store_id
	 * and department_id are Strings, so comparing these ids with int ids needs a conversion.
	 */
	private int user_id;
	private int wx_bind;
	private String company_id;
	private String account_id;
	private String department_id;
	private String department_name;
	private String mobile;
	private String store_id;
	private String store_name;
	private String real_name;
	private String company_name;
	private String token;
	private String wx_nick_name;

	public String getWx_nick_name() {
		return wx_nick_name;
	}

	public int getWx_bind() {
		return wx_bind;
	}

	public String getSession_key() {
		return session_key;
	}

	public String getTitle() {
		return title;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getSecret_code() {
		return secret_code;
	}

	public String getAccount_id() {
		return account_id;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public String getSession_id() {
		return session_id;
	}

	/**
	 * This accessor is spelled getreal_name with a lower-case r, unlike the other getters here.
	 */
	public String getreal_name() {
		return real_name;
	}

	public String getRole() {
		return role;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getCompany_id() {
		return company_id;
	}

	public String getSex() {
		return sex;
	}
}
