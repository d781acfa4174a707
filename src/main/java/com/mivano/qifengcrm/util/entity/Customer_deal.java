/*
 * Deal-stage customer record stored via LiteOrm with the auto-increment key i, kept separate from
 * the id and customer_id fields. Every field is read through a getter, and sortLetters alone also
 * has a setter. Unlike Customer and Customer_detail, it does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/*
 * 客户成交实体类
 */

public class Customer_deal {

	private String sortLetters; // 显示数据拼音的首字母

	// 数据库自增主键，列名由字段名决定
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int i;

	/**
	 * Distinct from the ORM key i; id and customer_id are also separate fields, each with its own
	 * getter.
	 */
	private int id;
	private int account_id;
	private int store_id;
	/**
	 * An int here, but a String in Customer_Intention.
	 */
	private int company_id;
	private String name_index;
	private String name;
	private String mobile;
	private int source_id;
	private String weixin;
	private String note;
	private int is_replace;
	private int is_clue;
	private int stage_id;
	private long add_time;
	private long last_contact_time;
	private long next_call_time;
	private String intent_car_model;
	private int intent_car_model_id; // 意向车型id
	private String buy_car_model; // 成交车型
	private int buy_car_model_id;
	/**
	 * delivery_date and delivery_time are two separate longs, each with its own getter; neither is
	 * filled from the other.
	 */
	private long delivery_date;
	private long delivery_time; // 交车时间
	private String order_car_model;// 订车车型
	/**
	 * Money values are doubles here, while Customer_detail keeps amount_money and
	 * order_earnest_money as Strings.
	 */
	private double order_earnest_money; // 下订金额
	/**
	 * A long here; Customer_detail holds order_delivery_date as a String, so values need
	 * converting between the two.
	 */
	private long order_delivery_date; // 订车单日期
	private String delivery_car_model; // 交车车型
	private double insurance_money; // 保险金额
	private double amount_money; // 总金额
	private int customer_grade_id; // 客户等级
	private long buy_car_date;
	private int buy_type;
	private long next_insurance_date;
	/**
	 * A stored count that getCall_times returns as is; nothing in this class increments it.
	 */
	private int call_times;
	private String buy_car_color;
	private String delivery_car_color;
	private int apply_status; //车辆申请状态
	private int customer_id;


	public int getCustomer_id() {
		return customer_id;
	}

	public int getApply_status() {
		return apply_status;
	}

	public String getBuy_car_color() {
		return buy_car_color;
	}

	public long getBuy_car_date() {
		return buy_car_date;
	}


	public long getDelivery_date() {
		return delivery_date;
	}

	public long getNext_insurance_date() {
		return next_insurance_date;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public String getDelivery_car_color() {
		return delivery_car_color;
	}

	public int getCall_times() {
		return call_times;
	}

	/**
	 * The only setter in the class; it stores the value with no check.
	 */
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
