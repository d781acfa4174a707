/*
 * Holds a customer's contact details, the car models at each sales stage, grade, call count and
 * last-contact time as a LiteOrm row. No setters or constructor exist, so only code that writes
 * fields reflectively, such as LiteOrm reading rows, can fill them. There are no @Column
 * annotations, so LiteOrm names each column after its field.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 客户类的实体类,所有属性一个不要动，严禁
 * 
 * @ClassName: Customer_last_contact
 * 
 */
public class Customer_last_contact {
	/**
	 * The auto-increment key is the local row key, so id is an ordinary column that nothing here
	 * keeps unique.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;

	private int id;

	private int account_id;

	private String name;

	private String mobile;

	public int getId() {
		return id;
	}

	public int getAccount_id() {
		return account_id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getWeixin() {
		return weixin;
	}

	public long getLast_contact_time() {
		return last_contact_time;
	}

	public String getIntent_car_model() {
		return intent_car_model;
	}

	public String getReserved_car_model() {
		return reserved_car_model;
	}

	public long getAdd_time() {
		return add_time;
	}

	public String getOrder_car_model() {
		return order_car_model;
	}

	public String getDelivery_car_model() {
		return delivery_car_model;
	}

	public String getBuy_car_model() {
		return buy_car_model;
	}

	public String getGrade() {
		return grade;
	}

	public int getCall_times() {
		return call_times;
	}

	/**
	 * Fields declared after the getters still become columns, because their position in the class
	 * does not matter.
	 */
	private String weixin;

	private long last_contact_time;

	private String intent_car_model;

	private String reserved_car_model;

	private long add_time;

	private String order_car_model;

	private String delivery_car_model;

	private String buy_car_model;

	private String grade;

	private int call_times;

}
