/*
 * Carries one customer list row in its widest form: customer and contact details, car models for
 * intent, order and delivery, failure-application and approval state, follow-up task data and
 * visit data. It is stored by LiteOrm under the auto-increment mid key. Because it is Serializable
 * and holds only String and primitive fields, a whole instance can also go through Java
 * serialization. Apart from setName and setMobile, every field has only a getter, so values arrive
 * through reflective field writes.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * @ClassName: Customer_list
 * 
 */
public class Customer_list implements Serializable {
	/**
	 * mid is the local row key, so id and customer_id stay ordinary columns. mid is not transient
	 * and is serialized with the rest. Changing serialVersionUID makes instances serialized before
	 * the change fail to deserialize.
	 */
	@PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
	private int mid;
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 13453L;
	private String visit_note;
	/**
	 * Both id and customer_id are kept, with no link between them in this class.
	 */
	private int id;

	private int user_id;

	private int customer_id;

	private String intent_car_model; // 意向车型

	/**
	 * Money amounts are Strings, stored exactly as received; they must be parsed before any
	 * arithmetic, and an empty or non-numeric value passes through unchanged.
	 */
	private String amount_money;
	private String insurance_money;
	private String delivery_car_model; // 车型车色
	private String delivery_car_style; // 车系
	private String delivery_car_color;
	private long delivery_date; // 交车日期
	private String buy_car_model;
	private String order_car_model; // 车型车色
	private String order_car_style;
	private String order_car_color;
	private String order_earnest_money;
	private int account_id;
	private int store_id;
	/**
	 * company_id is a String here, while Customer_fail, Customer_order and Delivery_info keep it
	 * as int, so copying it between them needs conversion.
	 */
	private String company_id;
	private String name_index;
	private String name;
	private String mobile;
	private String weixin;
	/**
	 * The numeric source_id sits alongside the text new_source, and the class does not map one to
	 * the other.
	 */
	private int source_id;
	private String note;
	private int is_replace;
	private int is_clue;
	private int stage_id;
	/**
	 * order_delivery_date, delivery_time and delivery_date are three separate longs with their own
	 * getters, and nothing here keeps them consistent.
	 */
	private long order_delivery_date;
	private long delivery_time;
	private int customer_grade_id;
	private long last_contact_time;
	private long add_time;
	private long next_call_time;
	private int call_times;
	private int clue_state;
	private int buy_car_model_id;
	/**
	 * count and task_count are independent ints that the class never computes; both read 0 if
	 * never filled.
	 */
	private int count;
	private int type_id;
	private int task_type; // 客户类型
	private int task_count;

	private String apply_reason; // 申请战败的理由
	private String apply_note; // 申请战败的备注
	private long apply_time; // 申请战败的时间
	private int apply_status; // 申请状态

	/**
	 * The approval fields are kept apart from the apply fields above, and nothing here moves
	 * apply_status or approve_state between values.
	 */
	private int approve_state; // 审批状态
	private int is_finish;// 是否完成
	private long approve_time; // 审批时间
	private String approve_note; // 批注

	private String grade; // 客户级别

	private int clue_id;// 线索id
	private int task_id;// 跟进任务id

	private long visit_time;// 到店时间
	private long task_time;// 跟进任务的添加时间

	/**
	 * visit_times is an int count, and visit_time below holds a single timestamp; the class does
	 * not derive one from the other.
	 */
	private int visit_times;
	private long task_finish_time;// 跟进 完成时间

	private long finish_time;// 任务完成时间

	private String talk_result;// 通话结果

	private int finish_talk_id;// 任务的talk ID

	private long buy_car_date; // 购车时间(车主)

	private int is_close; // 满意度调查
	private String new_source; // 客户的来源

	public int getIs_close() {
		return is_close;
	}

	public String getVisit_note() {
		return visit_note;
	}

	public String getDelivery_car_style() {
		return delivery_car_style;
	}

	public String getDelivery_car_color() {
		return delivery_car_color;
	}

	public int getClue_id() {
		return clue_id;
	}

	public long getDelivery_date() {
		return delivery_date;
	}

	public int getVisit_times() {
		return visit_times;
	}

	public String getGrade() {
		return grade;
	}

	public long getBuy_car_date() {
		return buy_car_date;
	}

	public int getTask_count() {
		return task_count;
	}

	public int getMid() {
		return mid;
	}

	public int getTask_type() {
		return task_type;
	}

	public String getApply_reason() {
		return apply_reason;
	}

	public String getApply_note() {
		return apply_note;
	}

	public long getApply_time() {
		return apply_time;
	}

	public int getApply_status() {
		return apply_status;
	}

	public int getApprove_state() {
		return approve_state;
	}

	public long getApprove_time() {
		return approve_time;
	}

	public String getApprove_note() {
		return approve_note;
	}

	public String getOrder_car_style() {
		return order_car_style;
	}

	public int getTask_id() {
		return task_id;
	}

	public String getOrder_car_color() {
		return order_car_color;
	}

	public long getFinish_time() {
		return finish_time;
	}

	public int getFinish_talk_id() {
		return finish_talk_id;
	}

	public String getTalk_result() {
		return talk_result;
	}

	/**
	 * name and mobile are the only fields callers can change through the class's own API after the
	 * object is built. The setter stores the argument as given, including null.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIs_finish() {
		return is_finish;
	}

	public long getVisit_time() {
		return visit_time;
	}

	public long getTask_finish_time() {
		return task_finish_time;
	}

	public long getTask_time() {
		return task_time;
	}

	public int getCustomer_id() {
		return customer_id;
	}

	public String getIntent_car_model() {
		return intent_car_model;
	}

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getAccount_id() {
		return account_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public String getCompany_id() {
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

	public long getLast_contact_time() {
		return last_contact_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public long getNext_call_time() {
		return next_call_time;
	}

	public int getCount() {
		return count;
	}

	public int getClue_state() {
		return clue_state;
	}

	public int getCall_times() {
		return call_times;
	}

	public int getType_id() {
		return type_id;
	}

	public String getNew_source() {
		return new_source;
	}
}
