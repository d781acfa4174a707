/*
 * Holds one insurance record as read-only data: the customer, the car, the premium breakdown, the
 * insurer, the order, and the lifecycle times with their notes. Every field is private, and only
 * getters are declared, with no setters or constructor. Values can therefore only be filled by
 * code that writes fields directly, such as reflection-based mapping or Java deserialization.
 * Implementing Serializable lets whole instances pass through Java serialization, which works
 * because every field is a primitive or a String.
 */
package com.mivano.qifengcrm.sa.entity;

import java.io.Serializable;

public class WxInsurance implements Serializable {
	
	private int id ;
	
	private String name ;
	private String mobile ;
	
	private int car_id ;
	private String car_style ;
	private String brand_name ;
	private String car_model ;
	
	/**
	 * money is a String while the premium figures below are doubles, so it keeps whatever text was
	 * supplied and is never combined with them in this class.
	 */
	private String money ;
	/**
	 * The premium parts and totals are independent doubles: nothing here derives total_insurance
	 * or insurance_amount from the parts. Each one reads exactly what was stored, or 0.0 when it
	 * was never set.
	 */
	private double commercial_insurance ;
	private double compulsory_insurance ;
	private double vehicle_tax ;
	private double total_insurance ;
	private double discount_insurance ;
	private double insurance_amount ;
	private String insurance_company ;
	/**
	 * Dates and times are longs with no unit fixed in this class. An unset one reads 0, the Java
	 * field default, so 0 is how a missing date appears to callers.
	 */
	private long next_insurance_date ;
	private String note ;
	private String insurance_note ;
	
	private int customer_id ;
	private String customer_name ;
	private String customer_mobile ;
	
	private long add_time ;
	private long deal_time ;
	private int order_id ;
	private String order_no ;
	/**
	 * status is a bare int with no named values here; an unset status reads 0, indistinguishable
	 * from a status coded as 0.
	 */
	private int status ;
	
	private String cancel_note ;
	private long cancel_time ;
	private String confirm_note ;
	private long confirm_time ;
	private long close_time ;
	
	private int insurance_type ;
	
	private int user_id ;
	
	private String real_name ;
	private String car_no ;
	
	
	public int getOrder_id() {
		return order_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public String getReal_name() {
		return real_name;
	}
	public int getCar_id() {
		return car_id;
	}
	public int getCustomer_id() {
		return customer_id;
	}
	public long getCancel_time() {
		return cancel_time;
	}
	public long getDeal_time() {
		return deal_time;
	}
	public int getInsurance_type() {
		return insurance_type;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public String getNote() {
		return note;
	}
	public double getCommercial_insurance() {
		return commercial_insurance;
	}
	public double getCompulsory_insurance() {
		return compulsory_insurance;
	}
	public double getVehicle_tax() {
		return vehicle_tax;
	}
	public double getTotal_insurance() {
		return total_insurance;
	}
	public double getDiscount_insurance() {
		return discount_insurance;
	}
	public double getInsurance_amount() {
		return insurance_amount;
	}
	public String getInsurance_company() {
		return insurance_company;
	}
	public long getNext_insurance_date() {
		return next_insurance_date;
	}
	public String getOrder_no() {
		return order_no;
	}
	public int getStatus() {
		return status;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public long getAdd_time() {
		return add_time;
	}
	public String getMobile() {
		return mobile;
	}
	public String getConfirm_note() {
		return confirm_note;
	}
	public long getConfirm_time() {
		return confirm_time;
	}
	public long getClose_time() {
		return close_time;
	}
	public String getCar_style() {
		return car_style;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public String getCar_model() {
		return car_model;
	}
	public String getCar_no() {
		return car_no;
	}
	public String getMoney() {
		return money;
	}
	public String getCancel_note() {
		return cancel_note;
	}
	public String getInsurance_note() {
		return insurance_note;
	}
}
