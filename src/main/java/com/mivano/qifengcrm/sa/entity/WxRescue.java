/*
 * Holds one rescue order as data: the same fields as a repair record, plus a map point (lng, lat),
 * a position text and an insurance company. Fields are private with getters only, so values arrive
 * through code that writes fields directly. The LiteOrm annotation lets instances be kept in a
 * local table keyed by rowId.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class WxRescue {

	/**
	 * LiteOrm fills rowId with an auto-increment value on insert. It is independent of the id
	 * field and has no getter.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int rowId;

	private int id;

	private int status;

	private int order_id;

	private String name;
	private String mobile;

	private int car_id;
	private String car_style;
	private String brand_name;
	private String car_model;
	private String car_no;

	private String customer_name;
	private String customer_mobile;

	/**
	 * The long times read 0 when unset, Java's default for a field, so 0 is what a missing visit,
	 * confirm, cancel or deal time looks like.
	 */
	private long add_time;
	private long visit_time;
	private long confirm_time;

	private String confirm_note;
	private String cancel_note;
	
	private int customer_id;
	private int user_id;
	private String real_name;
	private String img1;
	private String img2;
	private String img3;
	private long cancel_time;

	private String deal_note;

	private String order_no;
	private String mileage;
	private long deal_time;
	private int type;
	
	/**
	 * lng and lat are doubles defaulting to 0.0, so a record without coordinates reads as the
	 * point 0,0 rather than as missing. position is separate text and is not derived from them
	 * here.
	 */
	private double lng ;//经度
	private double lat ;//纬度
	private String position ;
	private String insurance_company ;
	
	private String money ;
	
	private String note ;
	private String order_amount ;
	
	
	public String getCancel_note() {
		return cancel_note;
	}
	public String getConfirm_note() {
		return confirm_note;
	}
	public double getLng() {
		return lng;
	}
	public double getLat() {
		return lat;
	}
	public String getPosition() {
		return position;
	}
	public String getInsurance_company() {
		return insurance_company;
	}
	public String getMoney() {
		return money;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public String getNote() {
		return note;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCustomer_name() {
		return customer_name;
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
	public String getCar_no() {
		return car_no;
	}
	public String getCar_model() {
		return car_model;
	}
	public long getVisit_time() {
		return visit_time;
	}
	public int getType() {
		return type;
	}
	public String getOrder_no() {
		return order_no;
	}
	public String getMileage() {
		return mileage;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public String getDeal_note() {
		return deal_note;
	}
	public long getDeal_time() {
		return deal_time;
	}
	public long getCancel_time() {
		return cancel_time;
	}
	public String getImg1() {
		return img1;
	}
	public String getImg2() {
		return img2;
	}
	public String getImg3() {
		return img3;
	}
	public int getCustomer_id() {
		return customer_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	

}
