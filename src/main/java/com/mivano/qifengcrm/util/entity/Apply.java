/*
 * Holds one approval application as read-only data: customer name, mobile, grade and stage, the
 * intended, ordered, bought and delivered car models, contact history, and the application and
 * review fields. There are no setters and no constructor, so each value stays at its Java default
 * (0 or null) unless something fills the private fields by reflection. The times are long values,
 * matching the ten-digit samples noted beside them. The class is also a LiteOrm table entry whose
 * key is the separate field i, not id.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 申请表
 */
public class Apply {

    /**
     * The record id carried with the data. Because the primary-key annotation sits on i below,
     * LiteOrm stores id as an ordinary column, not as the row key.
     */
    private int id;
    //申请状态1申请中2审核通过3审核不通过
    private int apply_status;
    //    "apply_time": "1447840242",//申请时间
    private long apply_time;
    //    "apply_reason": "折扣太低啦",//申请原因
    private String apply_reason;
    //    "intent_car_model": "车型车系",//意向车型
    private String intent_car_model;
    //    "delivery_car_model": "交车车型",//交车车型
    private String delivery_car_model;
    //    "order_car_model": "订车车型",//订车车型
    private String order_car_model;
    //    "last_contact_time": "1447840242",//最近联系时间
    private long last_contact_time;
    //    "call_times": 0 //跟踪次数
    private int call_times;
    //    "grade": 1,//等级名称
    private String grade;
    //    "buy_car_model": "购买车型",//购买车型
    private String buy_car_model;
    //    "customer_grade_id": 0,
    private int customer_grade_id;
    //客户姓名
    private String name;
    //    "stage_id": 9,
    private int stage_id;
    //手机号
    private String mobile;
    //申请备注
    private String apply_note;
    //    审批结果0待审批1同意2不同意不传值获Ro为全部
    private int approve_state;
    //审批时间
    private long approve_time;
    //approve_note：审批批注
    private String approve_note;

    /**
     * With AUTO_INCREMENT, LiteOrm assigns this key itself on insert. It has no accessor, so
     * nothing in this class reads or sets it.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    public String getGrade() {
        return grade;
    }

    public String getApply_note() {
        return apply_note;
    }

    public long getApprove_time() {
        return approve_time;
    }

    public String getApprove_note() {
        return approve_note;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStage_id() {
        return stage_id;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public int getCall_times() {
        return call_times;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public String getBuy_car_model() {
        return buy_car_model;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }


    public String getIntent_car_model() {
        return intent_car_model;
    }

    public String getApply_reason() {
        return apply_reason;
    }

    public long getApply_time() {
        return apply_time;
    }

    public int getApply_status() {
        return apply_status;
    }

    /**
     * This field and apply_status are separate ints with different code sets. Test each only
     * against its own codes: a value of 2 means approval in one and refusal in the other.
     */
    public int getApprove_state() {
        return approve_state;
    }

    public int getId() {
        return id;
    }
}
