package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 客户等级实体类
 */
public class Grade_list {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private String name;
	/**
	 * Follow-up rule of the grade: times calls within days days; is_today is 1 when the first
	 * call is due today.
	 */
	private int days;
	private int times;
	private int is_today;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDays() {
		return days;
	}

	public int getTimes() {
		return times;
	}

	public int getIs_today() {
		return is_today;
	}
}
