/*
 * A holder for a customer's WeChat profile as stored by LiteOrm. It has only getters, so its
 * fields are filled from outside the class, such as by the ORM when it loads a row.
 */
package com.mivano.qifengcrm.chat.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 客户的微信资料 (customer/wx_info)
 */
public class Wx_info {

	// 数据库自增主键, id 为客户id
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	/**
	 * An int, while the chat classes use a long customer_id, so widen this value before comparing
	 * the two.
	 */
	private int id;
	private String name;
	private String grade;
	private String wx_avatar;
	private String wx_nick_name;
	private int wx_subscribe; // 1: 已关注
	private long wx_active_time; // 最后交互时间

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public String getWx_avatar() {
		return wx_avatar;
	}

	public String getWx_nick_name() {
		return wx_nick_name;
	}

	public int getWx_subscribe() {
		return wx_subscribe;
	}

	public long getWx_active_time() {
		return wx_active_time;
	}
}
