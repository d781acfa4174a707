/*
 * Collects the details of a car handover: seller and customer ids, the delivered model, style and
 * colour with their ids, purchase method, money figures, insurance and decoration data, plate,
 * engine and VIN numbers, and the traded-in car. Every field has both a getter and a setter, so a
 * caller fills an instance field by field and reads it back through getters. Because it is
 * Serializable and holds only String and primitive fields, the whole object can pass through Java
 * serialization. It has no LiteOrm annotation.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

/**
 * 交车详情的bean
 * 
 * @ClassName: Delivery_info
 * 
 */
public class Delivery_info implements Serializable {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 266L;
	/**
	 * id is a plain int with no key annotation, and it reads 0 until setId is called.
	 */
	private int id;
	private int account_id;
	private int user_id;// 销售顾问
	private int store_id;// 店铺ID
	private int company_id;// 企业ID
	private int customer_id;
	/**
	 * The name is held directly beside customer_id as a copy that the class never refreshes from
	 * the id.
	 */
	private String customer_name;// 客户姓名
	private int talk_id;// 跟进id
	private long add_time;// 添加时间
	private long delivery_date;// 交车日期
	private String delivery_car_model; // 车型
	/**
	 * Model, style and colour each keep a text field and an id field, and colour also keeps a
	 * value field. The class stores them side by side and never checks that a name matches its id.
	 */
	private int delivery_car_model_id;
	private String delivery_car_color;// 车色
	private int buy_type;// 购车方式
	private int is_insurance;// 是否投保
	private int is_decorate;// 是否装潢
	/**
	 * Money figures are Strings, so they are kept as entered and must be parsed before any
	 * arithmetic; an empty or non-numeric string passes through unchanged.
	 */
	private String amount_money;// 款项
	private String order_discount;// 优惠
	private String loan_amount;// 贷款金额
	private String order_present;// 赠送
	private String insurance_amount;// 保险
	private String car_no;// 上牌号
	private String engine_no;// 发动机号
	private String vin;// 车辆识别号
	private String old_car_model;// 原车型
	/**
	 * Unlike the long delivery_date and add_time, the trade-in purchase date is a String, so it
	 * keeps whatever format the caller supplies.
	 */
	private String old_car_buy_date;// 购买时间
	private String order_earnest_money;// 定金
	/**
	 * loan_month is an int, but loan_amount is a String, so any per-month figure needs parsing
	 * first.
	 */
	private int loan_month;// 贷款月数
	private int old_car_mileage;// 行驶里程
	private int is_replace;// 是否置换
	/**
	 * Two setters write this field, setNext_insurance_date and setnext_insurance_date, so
	 * whichever is called last decides its value.
	 */
	private long next_insurance_date;
	private int insurance_company_id;
	private String insurance_company;
	private String delivery_car_style;
	private int delivery_car_style_id;
	private int delivery_car_color_id;
	private String delivery_car_color_value;
    /**
     * The decoration items are one String, independent of the is_decorate flag; the class does not
     * clear them whatever is_decorate holds.
     */
    private String decorate_goods;// 所装配附件
    

	public void setDecorate_goods(String decorate_goods) {
		this.decorate_goods = decorate_goods;
	}
	public String getDecorate_goods() {
		return decorate_goods;
	}
	/**
	 * setInsurance_amount and setinsurance_amount write the same field, so either name changes the
	 * same value.
	 */
	public void setInsurance_amount(String insurance_amount) {
		this.insurance_amount = insurance_amount;
	}
	public void setNext_insurance_date(long next_insurance_date) {
		this.next_insurance_date = next_insurance_date;
	}
	public void setInsurance_company_id(int insurance_company_id) {
		this.insurance_company_id = insurance_company_id;
	}
	public void setInsurance_company(String insurance_company) {
		this.insurance_company = insurance_company;
	}
	public int getInsurance_company_id() {
		return insurance_company_id;
	}
	public String getInsurance_company() {
		return insurance_company;
	}
	public String getDelivery_car_style() {
		return delivery_car_style;
	}
	public void setDelivery_car_style(String delivery_car_style) {
		this.delivery_car_style = delivery_car_style;
	}
	public int getDelivery_car_style_id() {
		return delivery_car_style_id;
	}
	public void setDelivery_car_style_id(int delivery_car_style_id) {
		this.delivery_car_style_id = delivery_car_style_id;
	}
	public int getDelivery_car_color_id() {
		return delivery_car_color_id;
	}
	public void setDelivery_car_color_id(int delivery_car_color_id) {
		this.delivery_car_color_id = delivery_car_color_id;
	}
	public String getDelivery_car_color_value() {
		return delivery_car_color_value;
	}
	public void setDelivery_car_color_value(String delivery_car_color_value) {
		this.delivery_car_color_value = delivery_car_color_value;
	}
	public String getOrder_earnest_money() {
		return order_earnest_money;
	}
	public void setOrder_earnest_money(String order_earnest_money) {
		this.order_earnest_money = order_earnest_money;
	}
	public int getLoan_month() {
		return loan_month;
	}
	public void setLoan_month(int loan_month) {
		this.loan_month = loan_month;
	}
	public int getIs_replace() {
		return is_replace;
	}
	public void setIs_replace(int is_replace) {
		this.is_replace = is_replace;
	}
	public String getOld_car_model() {
		return old_car_model;
	}
	public void setOld_car_model(String old_car_model) {
		this.old_car_model = old_car_model;
	}
	public String getOld_car_buy_date() {
		return old_car_buy_date;
	}
	public void setOld_car_buy_date(String old_car_buy_date) {
		this.old_car_buy_date = old_car_buy_date;
	}
	public int getOld_car_mileage() {
		return old_car_mileage;
	}
	public void setOld_car_mileage(int old_car_mileage) {
		this.old_car_mileage = old_car_mileage;
	}
	
	/**
	 * Setters store their argument as given, with no range, null or format check, so a null String
	 * or a negative id is kept.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public void setTalk_id(int talk_id) {
		this.talk_id = talk_id;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	public void setDelivery_date(long delivery_date) {
		this.delivery_date = delivery_date;
	}
	public void setDelivery_car_model(String delivery_car_model) {
		this.delivery_car_model = delivery_car_model;
	}
	public void setDelivery_car_model_id(int delivery_car_model_id) {
		this.delivery_car_model_id = delivery_car_model_id;
	}
	public void setDelivery_car_color(String delivery_car_color) {
		this.delivery_car_color = delivery_car_color;
	}
	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}
	/**
	 * setis_insurance and getis_insurance, with a lower-case is, are the exact names callers must
	 * use; there is no setIs_insurance.
	 */
	public void setis_insurance(int is_insurance) {
		this.is_insurance = is_insurance;
	}
	public void setIs_decorate(int is_decorate) {
		this.is_decorate = is_decorate;
	}
	public void setAmount_money(String amount_money) {
		this.amount_money = amount_money;
	}
	public void setOrder_discount(String order_discount) {
		this.order_discount = order_discount;
	}
	public void setLoan_amount(String loan_amount) {
		this.loan_amount = loan_amount;
	}
	public void setOrder_present(String order_present) {
		this.order_present = order_present;
	}
	
	/**
	 * Writes the same field as setInsurance_amount, so the two are interchangeable and the later
	 * call wins.
	 */
	public void setinsurance_amount(String insurance_amount) {
		this.insurance_amount = insurance_amount;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setEngine_no(String engine_no) {
		this.engine_no = engine_no;
	}
	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}
	/**
	 * Writes the same field as setNext_insurance_date above.
	 */
	public void setnext_insurance_date(long next_insurance_date) {
		this.next_insurance_date = next_insurance_date;
	}
	
	public long getNext_insurance_date() {
		return next_insurance_date;
	}
	public int getId() {
		return id;
	}
	public int getAccount_id() {
		return account_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getStore_id() {
		return store_id;
	}
	public int getCompany_id() {
		return company_id;
	}
	public int getCustomer_id() {
		return customer_id;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public int getTalk_id() {
		return talk_id;
	}
	public long getAdd_time() {
		return add_time;
	}
	public long getDelivery_date() {
		return delivery_date;
	}
	public String getDelivery_car_model() {
		return delivery_car_model;
	}
	public int getDelivery_car_model_id() {
		return delivery_car_model_id;
	}
	public String getDelivery_car_color() {
		return delivery_car_color;
	}
	public int getBuy_type() {
		return buy_type;
	}
	public int getis_insurance() {
		return is_insurance;
	}
	public int getIs_decorate() {
		return is_decorate;
	}
	public String getAmount_money() {
		return amount_money;
	}
	public String getOrder_discount() {
		return order_discount;
	}
	public String getLoan_amount() {
		return loan_amount;
	}
	public String getOrder_present() {
		return order_present;
	}
	public String getInsurance_amount() {
		return insurance_amount;
	}
	/**
	 * The VIN, engine and plate getters return null when their setters were never called, because
	 * no field has an initial value.
	 */
	public String getVin() {
		return vin;
	}
	public String getEngine_no() {
		return engine_no;
	}
	public String getCar_no() {
		return car_no;
	}
	
	
}
