/*
 * A read-only id and name pair with no setters and no constructor.
 */
package com.mivano.qifengcrm.util.entity;

public class State_list {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
