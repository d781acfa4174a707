/*
 * Plain holder for a car style's id and name, exposed only through getters.
 */
package com.mivano.qifengcrm.util.entity;

/*
 * 车款实体类
 */
public class CarStlye {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
