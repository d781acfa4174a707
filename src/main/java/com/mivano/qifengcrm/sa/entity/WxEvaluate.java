/*
 * Holds one WeChat evaluation: the customer and car, its content and add time, whether it has been
 * answered and when, the evaluation and item types, the item id and the order number. Fields are
 * private with getters only, so values come from outside the class.
 */
package com.mivano.qifengcrm.sa.entity;

/**
 * 微信评价
 */
public class WxEvaluate {

    // 主键
    private int id;
    // 用户id
    private int customer_id;
    // 车牌号
    private String car_no;
    // 客户姓名
    private String customer_name;
    // 爱车id
    private int car_id;
    // 内容
    private String content;
    // 添加时间
    private long add_time;
    // 是否回复
    private int is_done;
    // 回复时间
    private long evaluate_time;
    // 评价类型
    private int evaluate_type;
    // 项目类型
    private int item_type;
    // 项目id
    private int item_id;
    // 订单编号
    private String order_no;


    public int getCar_id() {
        return car_id;
    }

    /**
     * item_id is stored beside item_type and order_no as a separate value; nothing here links or
     * checks them against each other.
     */
    public int getItem_id() {
        return item_id;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getItem_type() {
        return item_type;
    }

    public int getEvaluate_type() {
        return evaluate_type;
    }

    public long getEvaluate_time() {
        return evaluate_time;
    }

    /**
     * is_done is an int, not a boolean, and the matching evaluate_time is a long that reads 0 when
     * no reply time was filled.
     */
    public int getIs_done() {
        return is_done;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public long getAdd_time() {
        return add_time;
    }
}
