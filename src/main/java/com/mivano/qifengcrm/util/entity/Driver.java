/*
 * Holds one test-drive follow-up row: the driven car model, order details, the customer's name,
 * grade, mobile, stage and last-visit time. It is stored by LiteOrm under an auto-increment key.
 * Only customer_id has a setter, and every other field is read through getters after code writing
 * fields reflectively has filled it.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * @ClassName: Driver
 * @Description: 试驾
 */
public class Driver {
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	// 试驾状态//订单状态
	private int feedback_id;
	
	private String try_driver_car_model; // 试驾车型

	
	private long add_time;
	
	private long order_date; // 下订时间
	private String order_car_model; // 已购买的车型
	/**
	 * The deposit is a String here, while Customer_order keeps it as a double.
	 */
	private String order_earnest_money; // 定金
	private long order_delivery_date; // 预交时间
	
	// 试乘的跟进id
	private long id;
	// 试驾客户id
	private long customer_id;
	// 客户名称
	private String customer_name;
	private String grade;//客户等级
	// 客户手机号码
	private String mobile;
	// 最后联系日期
	private long last_visit_time;

	/**
	 * stage_id and customer_grade_id are ints, while id and customer_id are longs, so passing
	 * those ids into int fields elsewhere needs a narrowing cast.
	 */
	private int stage_id;
	/**
	 * name and customer_name are separate fields with separate getters, and nothing here copies
	 * one into the other.
	 */
	private String name;
	private int customer_grade_id;

	/**
	 * This is the only setter, and it takes a long to match the field's type.
	 */
	public void setCustomer_id(long customer_id) {
		this.customer_id = customer_id;
	}

	public String getGrade() {
		return grade;
	}

	public int getFeedback_id() {
		return feedback_id;
	}

	
	public long getOrder_date() {
		return order_date;
	}

	public String getOrder_car_model() {
		return order_car_model;
	}

	public String getOrder_earnest_money() {
		return order_earnest_money;
	}

	public long getOrder_delivery_date() {
		return order_delivery_date;
	}

	public String getName() {
		return name;
	}

	public int getCustomer_grade_id() {
		return customer_grade_id;
	}

	public long getLast_visit_time() {
		return last_visit_time;
	}

	public int getStage_id() {
		return stage_id;
	}

	public long getId() {
		return id;
	}

	public long getCustomer_id() {
		return customer_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTry_driver_car_model() {
		return try_driver_car_model;
	}
	public long getAdd_time() {
		return add_time;
	}

}
