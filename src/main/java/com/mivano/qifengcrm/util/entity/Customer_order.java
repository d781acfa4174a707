/*
 * Holds a customer together with an order: order date, car model and colour, deposit, insurance
 * and total amounts, purchase method, decoration and insurance flags, plus contact details and
 * follow-up times. It is stored as a LiteOrm row under an auto-increment key. Unlike Customer_list
 * and Customer_fail, the money fields here are double, so they can be summed directly but must be
 * parsed when copied from those String fields. Fields are interleaved with getters, which Java
 * allows in any order. Only sortLetters has a setter; the rest are filled by reflective field
 * writes.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Customer_order {
	/**
	 * The local key is i, so id and customer_id are ordinary columns that nothing here keeps
	 * unique.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;
	private int id;
	private int customer_id;
	private int account_id;

	public int getCustomer_id() {
		return customer_id;
	}

	/**
	 * A double stores binary fractions, so an amount such as 0.1 is held approximately and needs
	 * rounding when formatted for display.
	 */
	private double amount_money; // 款项
	private int apply_status;

	public int getApply_status() {
		return apply_status;
	}

	private long order_date; // 下订时间
	/**
	 * The getter for this field is getis_insurance, with a lower-case is, unlike getIs_decorate;
	 * callers must use that exact name.
	 */
	private int is_insurance; // 是否投保
	private int is_decorate; // 是否需要装潢
	private int buy_type; // 购车方式
	private String order_car_color;

	public long getOrder_date() {
		return order_date;
	}

	public int getis_insurance() {
		return is_insurance;
	}

	public int getIs_decorate() {
		return is_decorate;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public String getOrder_car_color() {
		return order_car_color;
	}
	private int call_times;

	private int company_id;
	private String name_index;
	private String name;
	private String mobile;
	private String weixin;
	private String note;
	/**
	 * Defaults to null until setSortLetters runs.
	 */
	private String sortLetters; // 显示 汉字数据的拼音的首字母
	public int getCall_times() {
		return call_times;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}
	private int source_id;
	private int is_replace;
	private int is_clue;
	private int stage_id;
	private String buy_car_model;
	// 购买车型车色的ID
	private int buy_car_model_id;
	private String order_car_model;
	// 订金
	private double order_earnest_money;
	private long order_delivery_date;
	private int store_id;
	private long delivery_time;
	private String delivery_car_model;
	// 购买车型的保险费用
	private double insurance_money;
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

	public double getOrder_earnest_money() {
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

	public double getInsurance_money() {
		return insurance_money;
	}

	public double getAmount_money() {
		return amount_money;
	}

	public int getCustomer_grade_id() {
		return customer_grade_id;
	}
	private String intent_car_model;
	// 客户意向车型的ID
	private int intent_car_model_id;

	public String getIntent_car_model() {
		return intent_car_model;
	}
	// 最后联系时间
	private long last_contact_time;
	// 添加日期
	private long add_time;
	// 下次联系时间
	private long next_call_time;


	public long getLast_contact_time() {
		return last_contact_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public long getNext_call_time() {
		return next_call_time;
	}

	/**
	 * Declared after its getter; Java resolves the field by name, so its position is irrelevant.
	 */
	private int customer_grade_id;
}
