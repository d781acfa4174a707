/*
 * Holds one shared order entry: customer, car, occupy time, business type, order source and
 * document id. It implements Serializable and has only primitive and String fields, so it can be
 * passed whole where Java serialization is needed. Only getters exist, so values come from outside
 * the class.
 */
package com.mivano.qifengcrm.sa.entity;

import java.io.Serializable;

public class Share implements Serializable {
    // 客户id
    private int customer_id;
    // 占用时间
    private long occupy_time;
    // 数据库id
    private int id;
    // 车牌号
    private String car_no;
    // 品牌
    private String brand_name;
    // 车型
    private String car_style;
    // 车型
    private String car_model;
    // 爱车id
    private int car_id;
    public int getCar_id() {
        return car_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public long getOccupy_time() {
        return occupy_time;
    }

    public int getId() {
        return id;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    // 客户姓名
    private String customer_name;

    public String getCar_style() {
        return car_style;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCar_model() {
        return car_model;
    }

    /**
     * business_type, order_source and item_id are bare int codes; this class defines no constants
     * for them.
     */
    public int getBusiness_type() {
        return business_type;
    }

    public int getOrder_source() {
        return order_source;
    }

    public int getItem_id() {
        return item_id;
    }

    // 业务类型
    private int business_type;
    // 单据来源
    private int order_source;
    // 单据id
    private int item_id;
}
