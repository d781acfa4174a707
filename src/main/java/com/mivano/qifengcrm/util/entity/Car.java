package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 品牌实体类 (车型库的品牌列表)
 */
public class Car {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;

	private int id;
	private String name;
	/**
	 * Path of the brand logo on the image host.
	 */
	private String icon;
	private String sortLetters; // 显示数据拼音的首字母

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
