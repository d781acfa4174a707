/*
 * Holds one failed-sale customer record: contact details, car models for intent, purchase, order
 * and delivery, money figures, follow-up times, call count, and the failure status with its
 * reason. No constructor or setter writes the data fields, so they can only be filled by code that
 * sets private fields reflectively. sortLetters is the one value a caller assigns through the
 * class's own API. Unlike the neighbouring reason and id entities, it carries no LiteOrm
 * annotation.
 */
package com.mivano.qifengcrm.util.entity;

/**
 * 战败客户类
 * 
 * @ClassName: Customer_fail
 * 
 */
public class Customer_fail {

	/**
	 * id and customer_id are both kept, and nothing in this class links or checks one against the
	 * other.
	 */
	private int id;
	private int account_id;
	private int store_id;
	private int company_id;
	/**
	 * name_index is stored beside sortLetters, and nothing here derives one from the other.
	 */
	private String name_index;
	private String name;
	private String mobile;
	private String weixin;
	private int source_id;
	private String note;
	/**
	 * These flags are plain ints rather than booleans, so any int value passes through unchecked.
	 */
	private int is_replace;
	private int is_clue;
	private int stage_id;
	private String buy_car_model;
	private int buy_car_model_id;
	private String order_car_model;
	/**
	 * Money amounts here are Strings, while Customer_order keeps the same-named amounts as double,
	 * so moving values between the two needs parsing.
	 */
	private String order_earnest_money;
	/**
	 * Times are plain long values with no unit or time zone applied here, so producers and readers
	 * must agree on one.
	 */
	private long order_delivery_date;
	private long delivery_time;
	private String delivery_car_model;
	private String insurance_money;
	private String amount_money;
	private int customer_grade_id;
	private String intent_car_model;
	private int intent_car_model_id;
	private long last_contact_time;
	private long add_time;
	private int call_times;
	private long next_call_time;
	private int failure_status;
	private String failure_reason;// 流失原因
	private int customer_id;
	/**
	 * This is the only field with a setter, and it stays null until setSortLetters is called after
	 * the record is loaded.
	 */
	private String sortLetters; // 显示 汉字数据的拼音的首字母

	public int getCustomer_id() {
		return customer_id;
	}

	public int getFailure_status() {
		return failure_status;
	}

	public String getFailure_reason() {
		return failure_reason;
	}

	public int getCall_times() {
		return call_times;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public int getIntent_car_model_id() {
		return intent_car_model_id;
	}

	public int getId() {
		return id;
	}

	public int getAccount_id() {
		return account_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public int getCompany_id() {
		return company_id;
	}

	public String getName_index() {
		return name_index;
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

	public int getSource_id() {
		return source_id;
	}

	public String getNote() {
		return note;
	}

	public int getIs_replace() {
		return is_replace;
	}

	public int getIs_clue() {
		return is_clue;
	}

	public int getStage_id() {
		return stage_id;
	}

	public String getBuy_car_model() {
		return buy_car_model;
	}

	public int getBuy_car_model_id() {
		return buy_car_model_id;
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

	public long getDelivery_time() {
		return delivery_time;
	}

	public String getDelivery_car_model() {
		return delivery_car_model;
	}

	public String getInsurance_money() {
		return insurance_money;
	}

	public String getAmount_money() {
		return amount_money;
	}

	public int getCustomer_grade_id() {
		return customer_grade_id;
	}

	public String getIntent_car_model() {
		return intent_car_model;
	}

	public long getLast_contact_time() {
		return last_contact_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public long getNext_call_time() {
		return next_call_time;
	}

}
