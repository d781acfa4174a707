/*
 * Holds one record whose ids link it to a user, customer, account, store and company, along with
 * contact, car, image-reference, sign and feedback fields. Only customer_id and is_sign have
 * setters; every other field keeps what deserialization or reflection put there, else 0 or null.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

public class DriverItem implements Serializable {

    /**
     * Changing this value makes DriverItem objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private long user_id;
    private long customer_id;
    /**
     * add_time, sign_time and feedback_time are raw longs with no unit fixed here, and an unset
     * time reads as 0.
     */
    private long add_time;
    private String customer_name;
    private String mobile;
    private String try_driver_car_model;
    private String driver_note;
    /**
     * Images are held as String references, not bytes, so this object never loads or checks the
     * image behind them.
     */
    private String license_front_img;
    private String license_back_img;
    private String idcard_front_img;
    private String idcard_back_img;
    private String customer_sign_img;
    private long account_id;
    private long store_id;
    private String idcard_no;
    private long company_id;
    private String company_seal_img;
    private String driver_agreement;
    private String driver_map;
    private String try_driver_car_style;
    /**
     * Stored as an int with no range check, so setIs_sign accepts any value, not only 0 or 1, and
     * leaves sign_time unchanged.
     */
    private int is_sign;
    private long sign_time;
    private long feedback_id;
    private long feedback_time;

    public String getTry_driver_car_style() {
        return try_driver_car_style;
    }

    public String getDriver_note() {
        return driver_note;
    }

    /**
     * Changes only the id, so customer_name and mobile keep their old values and a caller pointing
     * the record at another customer must keep them consistent itself.
     */
    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public String getCompany_seal_img() {
        return company_seal_img;
    }

    public String getDriver_agreement() {
        return driver_agreement;
    }

    public String getDriver_map() {
        return driver_map;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getLicense_front_img() {
        return license_front_img;
    }

    public String getLicense_back_img() {
        return license_back_img;
    }

    public String getIdcard_front_img() {
        return idcard_front_img;
    }

    public String getIdcard_back_img() {
        return idcard_back_img;
    }

    public String getCustomer_sign_img() {
        return customer_sign_img;
    }

    public long getAccount_id() {
        return account_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public long getCompany_id() {
        return company_id;
    }

    public long getId() {

        return id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public long getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTry_driver_car_model() {
        return try_driver_car_model;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public long getSign_time() {
        return sign_time;
    }

    public long getFeedback_id() {
        return feedback_id;
    }

    public long getFeedback_time() {
        return feedback_time;
    }
}
