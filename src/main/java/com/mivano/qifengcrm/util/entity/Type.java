/*
 * Id and name holder with setters but no getters; the auto-increment i keeps local rows apart from
 * id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 账号角色实体类: id为角色序号, name为角色代码 (sale, manage, ...)
 */
public class Type {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
