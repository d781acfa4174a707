/*
 * Holds one follow-up record for a customer as a serializable bean, grouping its fields by stage:
 * the call itself, next call or visit, test drive, order, delivery, failure, notice, approval, and
 * order or car return. Only the core record and notice fields have setters. Every other field has
 * only a getter, so nothing in this class assigns it. Such a field keeps the Java default (0 for
 * numbers, null for strings and Order_info) unless its value is written reflectively or restored
 * by deserialization.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

/**
 * 跟进原因
 *
 */
public class Talk_list implements Serializable {
    /**
     * Part of the serialized form: changing this number makes previously serialized Talk_list
     * objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1232L;
    private int id;
    private int account_id;//登录账号id
    private int user_id;
    private int customer_id;
    /**
     * Times in this class are stored as raw long values with no unit or conversion applied here,
     * so 0 is both the default and a possible stored value; callers cannot tell "never set" from
     * zero.
     */
    private long add_time;
    private int store_id;
    private int company_id;
    private int type_id;
    private String content;
    private long next_call_time;
    private long next_visit_time;
    private long try_driver_time;
    private String try_driver_note;
    private String try_driver_model;
    private String order_car_model;
    private String order_earnest_money;
    private long order_delivery_date;
    private long delivery_time;
    private String delivery_car_model;
    private long failure_time;
    private String failure_reason;
    private String failure_note;
    private int has_notice;
    private String notice_title;
    private long notice_time;
    private String notice_content;
    private String create_real_name;
    private String delivery_car_money;   // 交车价格
    private String try_driver_car_model;  // 试驾车型
    private String tags;

    /**
     * Flags and approval data below have getters only. An int flag such as has_order reads 0
     * whenever no value was supplied.
     */
    private int has_order;
    private String order_car_style;
    private int has_delivery;
    private String delivery_car_style;
    private String approve_real_name;
    private String approve_note;
    private long approve_time;
    private int approve_state;
    private long try_driver_id;
    /**
     * A double, while the other money fields here (order_earnest_money, delivery_car_money) are
     * kept as String, so callers format or parse them differently.
     */
    private double amount_money;
    private int has_approve;
    private String customer_grade_update;
    /**
     * Nested object reached through Java serialization. Serializing a Talk_list whose order_info
     * is non-null also requires Order_info to be Serializable, otherwise ObjectOutputStream throws
     * NotSerializableException.
     */
    private Order_info order_info;

    /**
     * Return-related fields grouped under the getter comment below; like the approval block, they
     * have no setters.
     */
    private long return_order_time;
    private String return_order_reason;
    private String return_order_note;
    private long return_car_time;
    private String return_car_reason;
    private String return_car_note;

    /**
     * Call label and status; talk_result_status is an int that reads 0 when absent.
     */
    private String talk_result;  // 通话标签
    private int talk_result_status; // 通话状态
    
    /**
     * 订单审批状态
     */
    public int getApprove_state() {
        return approve_state;
    }

    public long getApprove_time() {
        return approve_time;
    }

    public String getApprove_note() {
        return approve_note;
    }

    public String getApprove_real_name() {
        return approve_real_name;
    }

    public String getDelivery_car_style() {
        return delivery_car_style;
    }

    public String getOrder_car_style() {
        return order_car_style;
    }

    public long getTry_driver_id() {
        return try_driver_id;
    }

    public int getHas_delivery() {
        return has_delivery;
    }

    public int getHas_order() {
        return has_order;
    }

    public int getHas_approve() {
        return has_approve;
    }

    public String getCustomer_grade_update() {
        return customer_grade_update;
    }

    public Order_info getOrder_info() {
        return order_info;
    }

    public double getAmount_money() {
        return amount_money;
    }

    /**
     * Static accessor for the serialization constant; it is not an instance property even though
     * it is named like a getter.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * 退款原因相关
     */
    public long getReturn_order_time() {
        return return_order_time;
    }

    public String getReturn_order_reason() {
        return return_order_reason;
    }

    public String getReturn_order_note() {
        return return_order_note;
    }

    public long getReturn_car_time() {
        return return_car_time;
    }

    public String getReturn_car_reason() {
        return return_car_reason;
    }

    public String getReturn_car_note() {
        return return_car_note;
    }

    public String getTalk_result() {
        return talk_result;
    }

    public int getTalk_result_status() {
        return talk_result_status;
    }

    /**
     * Setters exist only for the fields from id through notice_content plus try_driver_model.
     * These are the fields a caller can fill in directly when building a record to send.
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

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNext_call_time(long next_call_time) {
        this.next_call_time = next_call_time;
    }

    public void setNext_visit_time(long next_visit_time) {
        this.next_visit_time = next_visit_time;
    }

    public void setTry_driver_time(long try_driver_time) {
        this.try_driver_time = try_driver_time;
    }

    public void setTry_driver_note(String try_driver_note) {
        this.try_driver_note = try_driver_note;
    }

    public void setOrder_car_model(String order_car_model) {
        this.order_car_model = order_car_model;
    }

    public void setOrder_earnest_money(String order_earnest_money) {
        this.order_earnest_money = order_earnest_money;
    }

    public void setOrder_delivery_date(long order_delivery_date) {
        this.order_delivery_date = order_delivery_date;
    }

    public void setDelivery_time(long delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setDelivery_car_model(String delivery_car_model) {
        this.delivery_car_model = delivery_car_model;
    }

    public void setFailure_time(long failure_time) {
        this.failure_time = failure_time;
    }

    public void setFailure_reason(String failure_reason) {
        this.failure_reason = failure_reason;
    }

    public void setFailure_note(String failure_note) {
        this.failure_note = failure_note;
    }

    public void setHas_notice(int has_notice) {
        this.has_notice = has_notice;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public void setNotice_time(long notice_time) {
        this.notice_time = notice_time;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    /**
     * Getter with no matching setter: the value comes only from reflective assignment or
     * deserialization, and is null otherwise.
     */
    public String getDelivery_car_money() {
        return delivery_car_money;
    }

    public String getTry_driver_car_model() {
        return try_driver_car_model;
    }

    public String getTags() {
        return tags;
    }

    public String getTry_driver_model() {
        return try_driver_model;
    }

    /**
     * The only setter placed among the later getters; try_driver_model is distinct from
     * try_driver_car_model, which has no setter.
     */
    public void setTry_driver_model(String try_driver_model) {
        this.try_driver_model = try_driver_model;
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

    public int getCustomer_id() {
        return customer_id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getContent() {
        return content;
    }

    public long getNext_call_time() {
        return next_call_time;
    }

    public long getNext_visit_time() {
        return next_visit_time;
    }

    public long getTry_driver_time() {
        return try_driver_time;
    }

    public String getTry_driver_note() {
        return try_driver_note;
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

    public long getFailure_time() {
        return failure_time;
    }

    public String getFailure_reason() {
        return failure_reason;
    }

    public String getFailure_note() {
        return failure_note;
    }

    public int getHas_notice() {
        return has_notice;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public long getNotice_time() {
        return notice_time;
    }

    public String getNotice_content() {
        return notice_content;
    }

    /**
     * Has no setter, so it stays null on a Talk_list built and filled by calling the setters.
     */
    public String getCreate_real_name() {
        return create_real_name;
    }
}
