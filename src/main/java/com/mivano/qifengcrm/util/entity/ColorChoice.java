package com.mivano.qifengcrm.util.entity;

/*
 * 车身颜色实体类
 */
public class ColorChoice {

	private int id;
	private String name;
	/**
	 * The colour value itself, handed back to the caller as color_value.
	 */
	private String value;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
