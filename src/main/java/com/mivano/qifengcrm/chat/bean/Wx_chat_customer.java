/*
 * A LiteOrm-mapped row for one customer in the chat list. It holds identity and display fields,
 * the last message text, and two timestamps kept in different units. last_update_time and add_time
 * have setters but no getters in this class, so they are written for storage and no method here
 * reads them.
 */
package com.mivano.qifengcrm.chat.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 微聊客户列表的一行: 最后一条消息、最后交互时间、是否有新消息
 */
public class Wx_chat_customer {

	// 数据库自增主键
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	/**
	 * A primitive long, so an unset customer id is 0, unlike Wx_chat_log, whose boxed Long can be
	 * null.
	 */
	private long customer_id;
	private String nick_name;
	private String avatar;
	private String grade;
	private String data_type;
	private String last_message;
	private long last_active_time; // 客户最后交互时间(秒)
	/**
	 * Compare this value with last_active_time only after multiplying the seconds by 1000.
	 */
	private long last_update_time; // 列表排序时间(毫秒)
	private long add_time;
	/**
	 * A plain boolean, so a new object starts with no unread flag.
	 */
	private boolean has_new;

	public long getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(long customer_id) {
		this.customer_id = customer_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getLast_message() {
		return last_message;
	}

	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}

	public long getLast_active_time() {
		return last_active_time;
	}

	public void setLast_active_time(long last_active_time) {
		this.last_active_time = last_active_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public boolean isHas_new() {
		return has_new;
	}

	public void setHas_new(boolean has_new) {
		this.has_new = has_new;
	}
}
