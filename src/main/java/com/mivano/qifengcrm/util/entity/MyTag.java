/*
 * Maps one string key to a list of strings, stored as a local database row and Serializable.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class MyTag implements Serializable {

	private static final long serialVersionUID = 1009L;
	/**
	 * With AUTO_INCREMENT the ORM assigns id when the row is inserted, so it stays 0 before that.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int id;
	private String key;
	private List<String> list;

	public String getKey() {
		return key;
	}

	public List<String> getList() {
		return list;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

}
