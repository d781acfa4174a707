/*
 * Car record holding customer, owner, contact, purchase, call-count and visit fields, all read
 * through getters. Every field is private and has no setter, so values can only be filled
 * reflectively. autoId serves as the local database key.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 功 能: 我的车辆的实体类
 */

public class Car {


    /**
     * 客户ID
     */
    private int customer_id;
    /**
     * 车牌
     */
    private String car_no;
    /**
     * 车辆ID
     */
    private int id;
    /**
     * 车主
     */
    private String owner_name;
    /**
     * 购车型号
     */
    private String buy_car_model;
    /**
     * 购车车款
     */
    private String buy_car_style;
    /**
     * failure_time and failure_note form a pair, but nothing in this class keeps them consistent
     * with each other.
     */
    private long failure_time;
    private String failure_note;
    /**
     * 车主手机号
     */
    private String owner_phone;
    /**
     * 联系人手机号
     */
    private String customer_mobile;
    /**
     * The litesuits ORM assigns autoId on insert as its own counter. It is separate from the id
     * field and has no getter.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int autoId;
    /**
     * 联系人
     */
    private String customer_name;
    /**
     * 通话次数;
     */
    private int call_times;
    /**
     * 最后回访时间
     */
    private long last_visit_time;
    /**
     * 是否流失
     */
    private int is_lost;
    /**
     * is_lost is an int, not a boolean, so callers compare it numerically.
     */
    public int getIs_lost() {
        return is_lost;
    }
    public long getLast_visit_time() {
        return last_visit_time;
    }
    public int getCall_times() {
        return call_times;
    }
    public int getCustomer_id() {
        return customer_id;
    }
    public String getCar_no() {
        return car_no;
    }
    public int getId() {
        return id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getBuy_car_model() {
        return buy_car_model;
    }

    public String getBuy_car_style() {
        return buy_car_style;
    }

    public long getFailure_time() {
        return failure_time;
    }
    public String getFailure_note() {
        return failure_note;
    }
    public String getOwner_phone() {
        return owner_phone;
    }
    public String getCustomer_mobile() {
        return customer_mobile;
    }
    public String getCustomer_name() {
        return customer_name;
    }
}
