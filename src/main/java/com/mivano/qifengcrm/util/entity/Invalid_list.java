/*
 * Holds an id and name that can only be read, plus an is_choice int that a setter changes without
 * any range check.
 */
package com.mivano.qifengcrm.util.entity;

public class Invalid_list {

	private int id;
	private String name;
	private int is_choice;

	public int getIs_choice() {
		return is_choice;
	}

	public void setIs_choice(int is_choice) {
		this.is_choice = is_choice;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
