/*
 * Holds one maintenance order as data: the requester, the car and its mileage, the customer, the
 * assigned staff member, the amounts, and the add, visit, confirm, cancel and deal times with
 * their notes. Fields are private with getters only, so they are filled by code that writes fields
 * directly. The LiteOrm annotation lets instances be stored in a local table.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class WxMaintain {

	/**
	 * rowId is the local table key that LiteOrm assigns on insert by auto-increment. It is
	 * separate from id, and because it has no getter, it is never read through this class.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int rowId;

	private int id;
	
	private int user_id;
	private String real_name;

	private int status;

	private int order_id;
	
	private String order_no;
	
	private String name;
	private String mobile;

	private int car_id;
	private String car_style;
	
	private String brand_name;
	private String car_model;
	private String car_no;

	private String mileage;
	private int type;
	
	private int customer_id ;
	private String customer_name ;
	private String customer_mobile ;

	private long add_time;
	private long visit_time;
	private long confirm_time;
	
	private long cancel_time;
	private String cancel_note;
	private String confirm_note;
	
	private String deal_note;
	private long deal_time;

	/**
	 * money and order_amount are both Strings, so their text is kept as received and no number
	 * parsing or checking happens here.
	 */
	private String money;
	
	private String order_amount;
	
	
	
	
	public int getCustomer_id() {
		return customer_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public String getConfirm_note() {
		return confirm_note;
	}
	public String getCancel_note() {
		return cancel_note;
	}
	public String getMoney() {
		return money;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public long getCancel_time() {
		return cancel_time;
	}
	public String getDeal_note() {
		return deal_note;
	}
	public long getDeal_time() {
		return deal_time;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public String getMileage() {
		return mileage;
	}
	public String getOrder_no() {
		return order_no;
	}
	public int getType() {
		return type;
	}
	public long getVisit_time() {
		return visit_time;
	}
	public int getId() {
		return id;
	}
	public String getCar_model() {
		return car_model;
	}
	public String getCar_no() {
		return car_no;
	}
	public String getName() {
		return name;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getCar_style() {
		return car_style;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public long getAdd_time() {
		return add_time;
	}
	public int getCar_id() {
		return car_id;
	}
	public long getConfirm_time() {
		return confirm_time;
	}
	public int getStatus() {
		return status;
	}
	public int getOrder_id() {
		return order_id;
	}
	
	
	
}
