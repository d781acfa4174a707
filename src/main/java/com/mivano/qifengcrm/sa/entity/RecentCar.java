/*
 * Holds one recently followed car with its owner and contact details, the latest follow-up note
 * and time, the last contact time and a call count. An auto-increment field annotated for the
 * LiteOrm library serves as the local database key, separate from car_id and id. Only getters
 * exist, so values come from outside the class.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class RecentCar {

    // 数据库id
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;
    // 爱车id
    private int car_id;
    // 跟进备注
    private String follow_note;
    /**
     * mobile and name sit beside owner_phone and owner_name; the class stores both pairs
     * separately and never copies one into the other.
     */
    private String mobile;
    private String name;
    // 车型
    private String car_model;
    private String car_style;
    // 跟进时间
    private long follow_time;
    // 用户id
    private int customer_id;
    /**
     * id has no key annotation, so it is an ordinary stored value and not the local primary key.
     */
    private int id;
    // 车主电话
    private String owner_phone;
    // 购买车型
    private String buy_car_model;
    // 车主姓名
    private String owner_name;
    // 车牌号
    private String car_no;
    // 最后联系时间
    private long last_contact_time;
    /**
     * Call count as an int, 0 until filled.
     */
    private int call_times;


    public int getCar_id() {
        return car_id;
    }

    public String getFollow_note() {
        return follow_note;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getCar_style() {
        return car_style;
    }

    public long getFollow_time() {
        return follow_time;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getId() {
        return id;
    }

    public String getOwner_phone() {
        return owner_phone;
    }

    public String getBuy_car_model() {
        return buy_car_model;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getCar_no() {
        return car_no;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public int getCall_times() {
        return call_times;
    }
}
