/*
 * Serializable, flat customer profile covering identity, wx_ fields, sales ownership, intended,
 * ordered, bought and delivered cars, loans, insurance, an old car and failure details. Every
 * field is read through a getter, and only decorate_goods also has a setter, so apart from that
 * one field the object is not changed through its own methods. Several names match fields in
 * Customer_Intention and Customer_deal but have different types: amount_money, order_earnest_money
 * and order_delivery_date are Strings here, so copying between the classes needs a conversion.
 * Field declarations are scattered among the getters, which Java allows because methods may use
 * fields declared later.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

public class Customer_detail implements Serializable{

	/**
	 * The only field with a setter; is_decorate is a separate int that setDecorate_goods does not
	 * update.
	 */
	private  String decorate_goods;
	private  int is_decorate;
	private  int insurance_company_id;
	private  String insurance_company;
	private  String delivery_car_style;
	private  int delivery_car_style_id;
	private  int delivery_car_color_id;
	private  String delivery_car_color_value;
	private  String order_car_style;
	private  int order_car_style_id;
	private  String intent_car_style;
	private  int intent_car_style_id;
	private  String create_real_name;
	private  int son_customer_id;
	/**
	 * loan_month is an int while loan_amount is a String, so arithmetic on the loan needs parsing
	 * first.
	 */
	private  int loan_month;
	private  int approve_state;
	private  int apply_id;
	private int visit_times;
	private  String grade;
	private  String loan_amount;
	private  int user_id;
	private  String customer_name;
	private  long update_time;
	/**
	 * current_sales_user_name, current_real_name, sa_real_name and create_real_name are four
	 * separate name fields, each with its own getter.
	 */
	private  String current_sales_user_name;

	private String current_real_name;
	private String wx_nick_name;
	private String wx_avatar;
	/**
	 * wx_active_time is a long like the other times, while wx_subscribe is an int.
	 */
	private long wx_active_time;
	private String wx_open_id;
	private int wx_subscribe;
	private long failure_time; // 当前客户战败时间
	private String sa_real_name;
	private String owner_name;
	private String old_car_mileage; // 里程
	private int owner_type;
	private String owner_phone;
	private String insurance_amount;
	private String delivery_car_model;
	private int delivery_car_model_id;
	private String vin;
	private String buy_car_style;
	private int buy_car_style_id;
	private  String age_range;

	/**
	 * id, customer_name and son_customer_id are separate fields; nothing in this class resolves
	 * son_customer_id to another object.
	 */
	private  int id;
	private  int account_id;
	private  int store_id;
	private  int company_id;
	private  String name_index;
	private  String name;
	private  String mobile;
	private  String weixin;
	private  int source_id;
	private  String note;
	private  int is_replace;
	private  int is_clue;
	private  int stage_id;
	private  String buy_car_model;
	private  int buy_car_model_id;
	private  int buy_car_color_id;
	private  String buy_car_color_value;
	private  int intent_car_model_id;
	private  String delivery_car_color;
	private  long delivery_date;

	public String getCurrent_real_name() {
		return current_real_name;
	}

	public int getVisit_times() {
		return visit_times;
	}

	public String getBuy_car_style() {
		return buy_car_style;
	}

	public int getBuy_car_color_id() {
		return buy_car_color_id;
	}

	public String getBuy_car_color_value() {
		return buy_car_color_value;
	}

	public int getBuy_car_style_id() {
		return buy_car_style_id;
	}

	/**
	 * birthday is declared below this getter, as sex and several other fields are; Java lets
	 * methods read fields declared later in the class.
	 */
	public long getBirthday() {
		return birthday;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	/**
	 * Returns a long, unlike user_id and the other ids here, which are ints, so comparing it with
	 * them widens the int.
	 */
	public long getCreate_user_id() {
		return create_user_id;
	}
	private long birthday;
	private  String create_user_name;
	private  long create_user_id;
	private String buy_car_color;
	private long buy_car_date;

	public void setDecorate_goods(String decorate_goods) {
		this.decorate_goods = decorate_goods;
	}


	public String getDecorate_goods() {
		return decorate_goods;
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

	public int getDelivery_car_style_id() {
		return delivery_car_style_id;
	}

	public int getDelivery_car_color_id() {
		return delivery_car_color_id;
	}

	public String getDelivery_car_color_value() {
		return delivery_car_color_value;
	}

	public String getOrder_car_style() {
		return order_car_style;
	}

	public int getOrder_car_style_id() {
		return order_car_style_id;
	}

	public String getIntent_car_style() {
		return intent_car_style;
	}

	public int getIntent_car_style_id() {
		return intent_car_style_id;
	}



	public String getCreate_real_name() {
		return create_real_name;
	}

	public int getSon_customer_id() {
		return son_customer_id;
	}

	public int getLoan_month() {
		return loan_month;
	}

	public int getApprove_state() {
		return approve_state;
	}

	public int getApply_id() {
		return apply_id;
	}

	public String getGrade() {
		return grade;
	}

	public String getLoan_amount() {
		return loan_amount;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public String getCurrent_sales_user_name() {
		return current_sales_user_name;
	}


	/**
	 * Fixed stream version for Java serialization; without it the JVM computes one from the class
	 * shape, so any field change would break reading older serialized instances.
	 */
	private static final long serialVersionUID = 123L;

	public int getSex() {
		return sex;
	}

	public String getAge_range() {
		return age_range;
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
    private int sex;

    public String getDelivery_car_model() {
		return delivery_car_model;
	}

	public int getDelivery_car_model_id() {
		return delivery_car_model_id;
	}

	/**
	 * insurance_money is a double, distinct from the String insurance_amount; getInsurance_money
	 * and getInsurance_amount read different fields.
	 */
	private double insurance_money;
    private int customer_grade_id;
    private int is_lock; //锁定or解锁CRM客户
    public int getIs_lock() {return is_lock;}

    public double getInsurance_money() {
        return insurance_money;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public String getOrder_car_model() {
		return order_car_model;
	}

    private String order_car_model; // 定车车型
    /**
     * A String here, though Customer_Intention and Customer_deal store order_delivery_date as a
     * long, and order_date in this class is a long too.
     */
    private String order_delivery_date; // 订车日期

    public long getDelivery_time() {
        return delivery_time;
    }

    /**
     * delivery_time and delivery_date are separate longs with separate getters; neither is derived
     * from the other.
     */
    private long delivery_time; // 交车时间
    private String intent_car_model; // 意向车型

    private long last_contact_time; // 最近联系时间
    private long add_time; // 添加时间
    private long next_call_time; // 下次联系时间

    // 车辆详细信息
	private  String car_no;
	private  String engine_no;
	private  int is_insurance;
	private String  old_car_model;
	private long old_car_buy_date;
	/**
	 * amount_money and order_earnest_money are Strings here but doubles in Customer_Intention and
	 * Customer_deal, so moving values between them needs parsing and formatting.
	 */
	private String amount_money;
    private String order_earnest_money;
	private String order_discount;
	private String order_present;
    private int order_car_model_id;
	private String order_car_color;
	private long order_date;
	private String reserved_car_model;
	private int buy_type;
	/**
	 * expected_date is a String, while order_date and next_insurance_date are longs.
	 */
	private String expected_date;
	private String quoted_price;
	private long next_insurance_date;

    /**
     * failure_reason, failure_status, failure_times and failure_time are independent fields; none
     * is computed from the others.
     */
    private String failure_reason;
    private int failure_status; // 是否战败
    private int failure_times;

	public String getCar_no(){
		return car_no;
	}
	public String getEngine_no() {
		return engine_no;
	}
	public String getVin() {
		return vin;
	}



	public long getNext_insurance_date() {
		return next_insurance_date;
	}

	public String getBuy_car_color() {
		return buy_car_color;
	}

	public long getBuy_car_date() {
		return buy_car_date;
	}


    public String getFailure_reason() {
        return failure_reason;
    }

    public int getFailure_status() {
    	return failure_status;
	}

    public int getFailure_times() {
        return failure_times;
    }

    public long getFailure_time() {
        return failure_time;
    }

    public String getReserved_car_model() {
		return reserved_car_model;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public String getExpected_date() {
		return expected_date;
	}

	public String getQuoted_price() {
		return quoted_price;
	}

	public String getOld_car_model() {
		return old_car_model;
	}

	public long getOld_car_buy_date() {
		return old_car_buy_date;
	}

	public String getOld_car_mileage() {
		return old_car_mileage;
	}

	public long getOrder_date() {
		return order_date;
	}

	/**
	 * Returns the String order_delivery_date as stored, with no parsing.
	 */
	public String getOrder_delivery_date(){
		return order_delivery_date;
	}

	public int getOrder_car_model_id() {
		return order_car_model_id;
	}

	public String getOrder_car_color() {
		return order_car_color;
	}

	/**
	 * Returns a String, not the double that Customer_Intention and Customer_deal expose under the
	 * same getter name.
	 */
	public String getOrder_earnest_money(){
		return order_earnest_money;
	}

	/**
	 * A String amount here, while the other two classes return a double from getAmount_money.
	 */
	public String getAmount_money() {
		return amount_money;
	}

	public String getOrder_discount() {
		return order_discount;
	}

	/**
	 * Returns is_insurance; the getter name starts in lowercase, unlike getIs_decorate beside it.
	 */
	public int getis_insurance() {
		return is_insurance;
	}
	public int getIs_decorate() {
		return is_decorate;
	}

	public String getOrder_present() {
		return order_present;
	}

	public long getDelivery_date() {
		return delivery_date;
	}

	public String getDelivery_car_color() {
		return delivery_car_color;
	}

	public String getInsurance_amount() {
		return insurance_amount;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public int getOwner_type() {
		return owner_type;
	}

	public String getOwner_phone() {
		return owner_phone;
	}

	public String getIntent_car_model() {
		return intent_car_model;
	}

	public int getIntent_car_model_id() {
		return intent_car_model_id;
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

	public String getWx_nick_name() {
		return wx_nick_name;
	}

	public String getWx_avatar() {
		return wx_avatar;
	}

	public long getWx_active_time() {
		return wx_active_time;
	}

	public String getWx_open_id() {
		return wx_open_id;
	}

	public int getWx_subscribe() {
		return wx_subscribe;
	}

	public String getSa_real_name() {
		return sa_real_name;
	}
}
