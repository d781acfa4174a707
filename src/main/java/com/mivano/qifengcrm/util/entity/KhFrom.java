/*
 * Plain id and name holder; the auto-increment i is a local row key, kept apart from the id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 客户来源实体类 (也用于年龄段、仓库)
 */
public class KhFrom {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
