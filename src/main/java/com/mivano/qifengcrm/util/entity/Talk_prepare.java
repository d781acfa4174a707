/*
 * Carries the customer, order, delivery and financing details shown before a follow-up is written.
 * Every field has only a getter and the class declares no constructor, so every value comes from
 * reflective assignment or stays at its default. The nested Order_info and Delivery_info objects
 * are null when absent.
 */
package com.mivano.qifengcrm.util.entity;

/**
 * 跟进预加载字段
 *
 */
public class Talk_prepare {

    /**
     * No field here is assigned by the class itself, so an instance made with the default
     * constructor returns 0 or null from every getter.
     */
    private int customer_id;
    private String name;
    private String mobile;
    private String grade;
    private String order_car_model;
    private int order_car_model_id;
    private String delivery_car_model;
    private int delivery_car_model_id;

    private String old_car_model;
    /**
     * old_car_buy_date is a long while loan_amount and order_earnest_money are Strings; this class
     * converts none of them.
     */
    private long old_car_buy_date;
    private int old_car_mileage;
    private String loan_amount;
    private String order_earnest_money;
    private String intent_car_model;

    /**
     * Int indicators, read 0 when not provided; their other values are not defined in this class.
     */
    private int is_insurance;
    private int loan_month;
    private int is_decorate;
    private int is_replace;

    /**
     * A second customer id, separate from customer_id above.
     */
    private int son_customer_id;  //下单试驾客户id

    private Order_info order_info;
    private Delivery_info delivery_info;

    /**
     * Lowercase "is" in this method name differs from the other getters, so callers must use this
     * exact spelling.
     */
    public int getis_insurance() {
        return is_insurance;
    }

    public int getLoan_month() {
        return loan_month;
    }

    public int getIs_decorate() {
        return is_decorate;
    }

    public int getIs_replace() {
        return is_replace;
    }

    public String getOld_car_model() {
        return old_car_model;
    }

    public long getOld_car_buy_date() {
        return old_car_buy_date;
    }

    public int getOld_car_mileage() {
        return old_car_mileage;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public String getOrder_earnest_money() {
        return order_earnest_money;
    }

    public String getIntent_car_model() {
        return intent_car_model;
    }

    public int getSon_customer_id() {
        return son_customer_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGrade() {
        return grade;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public int getOrder_car_model_id() {
        return order_car_model_id;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }

    public int getDelivery_car_model_id() {
        return delivery_car_model_id;
    }

    public Order_info getOrder_info() {
        return order_info;
    }

    public Delivery_info getDelivery_info() {
        return delivery_info;
    }
}
