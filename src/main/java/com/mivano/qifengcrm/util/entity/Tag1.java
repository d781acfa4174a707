/*
 * An immutable tag with an int id and a name, plus a category given as a String id and name, all
 * set once by the constructor.
 */
package com.mivano.qifengcrm.util.entity;

public class Tag1 {
	private int id;
	private String name;
	private String cate_id;
	private String cate_name;

	public Tag1(int id, String name, String cate_id, String cate_name) {
		super();
		this.id = id;
		this.name = name;
		this.cate_id = cate_id;
		this.cate_name = cate_name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

}
