package com.mivano.qifengcrm.view.sortlistview;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.util.List;

/**
 * The section letters of the last loaded list, read back by CustomerSideBar.
 */
public class CustomerSiderEntity {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private List<String> list;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
