/*
 * Holds one test-drive booking received through WeChat. It covers the customer and desired car, a
 * previous car (brand, model, style, mileage, purchase date), and the booking's visit, confirm,
 * cancel and close timestamps with notes. All fields are read through getters only, and the class
 * declares no constructor, so values come from reflective assignment or stay at their defaults.
 * Some field declarations come after methods that use them, which Java allows.
 */
package com.mivano.qifengcrm.util.entity;

public class WxDriver {

    private int id;
    private int customer_id;   // 客户id
    private String name;
    private String mobile;
    private String car_style;
    private String car_model;
    private String brand_name;
    private String old_brand_name;
    private String old_car_model;
    private String old_car_style;
    /**
     * Mileage is kept as a String, and so is buy_time, while buy_date is a long, so the same
     * purchase may arrive in two forms.
     */
    private String mileage;  // 里程数
    private int car_style_id;
    private long buy_date;
    private long add_time;
    private String customer_mobile;
    private long visit_time;
    private long visit_finish_time;
    private long cancel_time;
    private String cancel_note;

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    /**
     * Returns visit_note, which is declared further down the class; field order does not affect
     * access in Java.
     */
    public String getVisit_note() {
        return visit_note;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public long getVisit_finish_time() {
        return visit_finish_time;
    }

    public long getCancel_time() {
        return cancel_time;
    }

    public String getCancel_note() {
        return cancel_note;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getCar_style_id() {
        return car_style_id;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * These fields are declared after the methods above but are ordinary instance fields like the
     * first group.
     */
    private String buy_time;
    private String real_name;
    /**
     * An int status that reads 0 when not supplied; this class defines no named values for it.
     */
    private int status;
    private long confirm_time;
    private String confirm_note;
    private String customer_name;
    private String grade;
    private String note;
    private long close_time;
    private String visit_note;

    public String getBuy_time() {
        return buy_time;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getStatus() {
        return status;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public String getConfirm_note() {
        return confirm_note;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getGrade() {
        return grade;
    }

    public String getNote() {
        return note;
    }

    public long getClose_time() {
        return close_time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCar_style() {
        return car_style;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getOld_brand_name() {
        return old_brand_name;
    }

    public String getOld_car_model() {
        return old_car_model;
    }

    public String getOld_car_style() {
        return old_car_style;
    }

    public String getMileage() {
        return mileage;
    }

    public long getBuy_date() {
        return buy_date;
    }
}
