/*
 * Holds one phone-contact entry for a customer or lead: contact identity, counts, task schedule,
 * order and delivery details, and an application plus its approval outcome. It is Serializable and
 * carries a LiteOrm auto-increment key, so it can be stored locally as a row. Only name and mobile
 * have setters. Every other field is read through a getter and has no assignment in this class.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 电话记录
 *
 */
public class Tel implements Serializable {
    /**
     * Serialization version; changing it makes earlier serialized Tel objects fail to deserialize.
     */
    private static final long serialVersionUID = 13453L;

    /**
     * Local database key assigned by LiteOrm on insert. It is separate from id below, so the
     * stored row key and the record's own id can differ.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int mid;

    private int id;
    private int user_id;
    private int account_id;
    private int store_id;
    /**
     * company_id is a String here while store_id and the other ids are ints, so comparisons with
     * int ids elsewhere need conversion.
     */
    private String company_id;
    private String name_index;
    private String name;
    private String mobile;
    /**
     * Several counters (count, call_times, visit_times, task_count) are plain ints that default to
     * 0 when not supplied.
     */
    private int count;
    private int clue_state;
    private int call_times;
    private int type_id;
    private String grade;
    private String intent_car_model;
    private String order_car_model;
    private int visit_times;
    /**
     * Time fields are raw longs with no unit conversion here; 0 is the default when a value is
     * missing.
     */
    private long last_contact_time;
    private long task_time;
    private int task_type;
    private int task_count;
    private int task_id;
    private int stage_id;
    private String order_car_style;
    private String order_car_color;
    private long visit_time;

    /**
     * Finish data: finish_talk_id is an int id, and talk_result is a String label.
     */
    private long finish_time;
    private int finish_talk_id;
    private String talk_result;
    private String delivery_car_model;
    private long delivery_time;
    private int customer_id;

    private int customer_grade_id;
    private long order_delivery_date;  //下单车型的表定交车时间
    private String apply_reason;
    private String apply_note;
    private long apply_time;

    /**
     * Application fields (apply_reason through apply_status) sit next to the approval fields that
     * record its outcome; all are read-only through this class.
     */
    private int apply_status;
    private int approve_state;
    private long approve_time;
    private String approve_note;
    /**
     * Declared with no getter or setter, so no code in this class reads or writes it.
     */
    private String new_source;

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
     * Only name and mobile can be changed through setters; every other field keeps the value it
     * was given when the object was filled or loaded.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public int getCustomer_id() {
        return customer_id;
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

    public String getGrade() {
        return grade;
    }

    public String getIntent_car_model() {
        return intent_car_model;
    }

    public int getVisit_times() {
        return visit_times;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public long getTask_time() {
        return task_time;
    }

    public int getTask_type() {
        return task_type;
    }

    public int getTask_count() {
        return task_count;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getStage_id() {
        return stage_id;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public long getDelivery_time() {
        return delivery_time;
    }

    public long getOrder_delivery_date() {
        return order_delivery_date;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }
}
