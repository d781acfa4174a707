/*
 * Order record linked to a negotiation and a car. It holds identifiers, the amount, business type,
 * customer and car descriptions, and times with notes for creation, deal, cancellation and
 * confirmation. All fields are private with getters only, so values arrive reflectively, and
 * autoId is the local database key.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class CarInfoOrder {
    /**
     * 商谈订单id
     */
    private int item_id;
    /**
     * talk_id, item_id and id are three separate identifiers, and nothing in this class links
     * them.
     */
    private int talk_id;
    public int getOrder_source() {
        return order_source;
    }
    /**
     * order_source is kept as a raw int code, with no mapping to meanings in this class.
     */
    private int order_source;
    /**
     * The litesuits ORM fills autoId on insert. It has no getter and is distinct from id.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int autoId;
    public int getTalk_id() {
        return talk_id;
    }
    public int getItem_id() {
        return item_id;
    }
    /**
     * 订单号
     */
    private String order_no;
    /**
     * id
     */
    private int id;
    /**
     * 金额
     */
    private String order_amount;
    /**
     * 业务类型
     */
    private int business_type;
    /**
     * 联系人姓名
     */
    private String customer_name;
    /**
     * 客户id
     */
    private int customer_id;
    /**
     *  车辆id
     */
    private int car_id;
    /**
     * 车牌
     */
    private String car_no;
    /**
     * 车型
     */
    private String car_model;
    /**
     * 车款
     */
    private String car_style;
    /**
     * 品牌名字
     */
    private String brand_name;
    /**
     * 创建时间
     */
    private long add_time;
    /**
     * 订单状态
     */
    private int status;
    /**
     * 成交备注
     */
    private String deal_note;
    /**
     * 成交时间
     */
    private long deal_time;

    /**
     * Cancellation and confirmation each keep a time and a note. Each pair stays at 0 and null
     * until the data sets it.
     */
    private long cancel_time;
    private String cancel_note;


    private long confirm_time;
    private String confirm_note;
    public long getCancel_time() {
        return cancel_time;
    }

    public String getCancel_note() {
        return cancel_note;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public String getConfirm_note() {
        return confirm_note;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getId() {
        return id;
    }
    /**
     * order_amount is a String, so any arithmetic needs the caller to parse it first.
     */
    public String getOrder_amount() {
        return order_amount;
    }
    public int getBusiness_type() {
        return business_type;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_model() {
        return car_model;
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

    /**
     * status is an int code, and its values are not defined here.
     */
    public int getStatus() {
        return status;
    }

    public String getDeal_note() {
        return deal_note;
    }

    public long getDeal_time() {
        return deal_time;
    }

}
