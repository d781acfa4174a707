package com.mivano.qifengcrm.view.sortlistview;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

/**
 * The section letters of the last loaded customer list (intention, order, retain, fail), read
 * back by the side bars. A row belongs to the account logged in when it was made, which
 * FailSideBar filters on.
 */
public class IntentSiderEntity {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private String account_id = App.account_id;
	private List<String> list;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
