/*
 * Carries one order's full state as mutable fields: owner and customer ids, the ordered car as
 * paired id and text values, and payment, loan, insurance, decoration and trade-in details. It is
 * Serializable, so a filled instance can be handed on as a whole. Most fields have both a setter
 * and a getter, but insurance_company, insurance_company_id and intent_car_model_id have only
 * getters, so they keep whatever deserialization or reflection gave them, else 0 or null. No
 * setter checks or derives anything, and no field is updated when a related one changes.
 */
package com.mivano.qifengcrm.util.entity;

import java.io.Serializable;

public class Order_info implements Serializable {

    /**
     * Changing this value makes Order_info instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 12134L;
    private int id;
    private int account_id;
    private int user_id;
    private int store_id;
    private int company_id;
    private int customer_id;
    private String customer_name;
    /**
     * Like the other is_ and type fields, this is an int with no enforced range, and any value
     * passed to its setter is stored as given.
     */
    private int buy_type;
    private int intent_car_model_id;
    private int talk_id;
    private String order_car_model;
    private int order_car_model_id;
    /**
     * This amount and amount_money, order_discount and loan_amount are Strings, so no parsing,
     * rounding or sign check happens in this class. A caller doing sums must parse them and handle
     * null or non-numeric text itself.
     */
    private String order_earnest_money;
    /**
     * The order dates and add_time are raw longs with no unit fixed here, whereas old_car_buy_date
     * is a String, so the two kinds of date need different handling.
     */
    private long order_delivery_date;
    private long order_date;
    private long add_time;
    private String amount_money;
    /**
     * order_car_color, order_car_color_id and order_car_color_value are three independent fields,
     * and setting one leaves the others unchanged, so a caller changing the colour must set every
     * field it relies on.
     */
    private String order_car_color;
    private int is_insurance;
    private String insurance_company;
    private int is_decorate;
    private String order_discount;
    private String loan_amount;
    private String order_present;
    /**
     * The trade-in fields below are stored independently of this flag, and nothing clears
     * old_car_model, old_car_buy_date or old_car_mileage when is_replace is set to 0 again.
     */
    private int is_replace;
    private String old_car_model;
    private String old_car_buy_date;
    private int old_car_mileage;
    private int order_car_color_id;
    private String order_car_color_value;
    private int order_car_style_id;
    /**
     * The style follows the same pattern as the colour: its id and text name are set by separate
     * calls and never checked against each other.
     */
    private String order_car_style;
    private int loan_month;
    private int insurance_company_id;
    private String decorate_goods;

    /**
     * Stores one String in whatever list format the caller uses, and this setter does not change
     * is_decorate.
     */
    public void setDecorate_goods(String decorate_goods) {
        this.decorate_goods = decorate_goods;
    }

    public String getDecorate_goods() {
        return decorate_goods;
    }

    public int getInsurance_company_id() {
        return insurance_company_id;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    public int getOrder_car_color_id() {
        return order_car_color_id;
    }

    public void setOrder_car_color_id(int order_car_color_id) {
        this.order_car_color_id = order_car_color_id;
    }

    public String getOrder_car_color_value() {
        return order_car_color_value;
    }

    public void setOrder_car_color_value(String order_car_color_value) {
        this.order_car_color_value = order_car_color_value;
    }

    public void setOrder_car_style_id(int order_car_style_id) {
        this.order_car_style_id = order_car_style_id;
    }

    public void setOrder_car_style(String order_car_style) {
        this.order_car_style = order_car_style;
    }

    public int getOrder_car_style_id() {

        return order_car_style_id;
    }

    public String getOrder_car_style() {
        return order_car_style;
    }

    public int getLoan_month() {
        return loan_month;
    }

    public void setLoan_month(int loan_month) {
        this.loan_month = loan_month;
    }

    public void setIs_replace(int is_replace) {
        this.is_replace = is_replace;
    }

    public void setOld_car_model(String old_car_model) {
        this.old_car_model = old_car_model;
    }

    public void setOld_car_buy_date(String old_car_buy_date) {
        this.old_car_buy_date = old_car_buy_date;
    }

    public void setOld_car_mileage(int old_car_mileage) {
        this.old_car_mileage = old_car_mileage;
    }

    public int getIs_replace() {
        return is_replace;
    }

    public String getOld_car_model() {
        return old_car_model;
    }

    public String getOld_car_buy_date() {
        return old_car_buy_date;
    }

    public int getOld_car_mileage() {
        return old_car_mileage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setTalk_id(int talk_id) {
        this.talk_id = talk_id;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /**
     * Sets only the model text, so order_car_model_id must be set separately with
     * setOrder_car_model_id to keep the pair consistent.
     */
    public void setOrder_car_model(String order_car_model) {
        this.order_car_model = order_car_model;
    }

    public void setOrder_car_model_id(int order_car_model_id) {
        this.order_car_model_id = order_car_model_id;
    }

    public void setOrder_car_color(String order_car_color) {
        this.order_car_color = order_car_color;
    }

    public void setOrder_earnest_money(String order_earnest_money) {
        this.order_earnest_money = order_earnest_money;
    }

    public void setOrder_delivery_date(long order_delivery_date) {
        this.order_delivery_date = order_delivery_date;
    }

    public void setOrder_date(long order_date) {
        this.order_date = order_date;
    }

    public void setBuy_type(int buy_type) {
        this.buy_type = buy_type;
    }

    /**
     * These accessors are spelled setis_insurance and getis_insurance with a lower-case is, unlike
     * setIs_decorate and setIs_replace, so a search for an Is_insurance accessor finds nothing.
     */
    public void setis_insurance(int is_insurance) {
        this.is_insurance = is_insurance;
    }

    public void setIs_decorate(int is_decorate) {
        this.is_decorate = is_decorate;
    }

    public void setAmount_money(String amount_money) {
        this.amount_money = amount_money;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public void setOrder_present(String order_present) {
        this.order_present = order_present;
    }

    public int getId() {
        return this.id;
    }

    public int getAccount_id() {
        return this.account_id;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public int getStore_id() {
        return this.store_id;
    }

    public int getCompany_id() {
        return this.company_id;
    }

    public int getCustomer_id() {
        return this.customer_id;
    }

    public String getCustomer_name() {
        return this.customer_name;
    }

    public int getTalk_id() {
        return this.talk_id;
    }

    public long getAdd_time() {
        return this.add_time;
    }

    public String getOrder_car_model() {
        return this.order_car_model;
    }

    public int getOrder_car_model_id() {
        return this.order_car_model_id;
    }

    public String getOrder_car_color() {
        return this.order_car_color;
    }

    public String getOrder_earnest_money() {
        return order_earnest_money;
    }

    public long getOrder_delivery_date() {
        return order_delivery_date;
    }

    public long getOrder_date() {
        return order_date;
    }

    public int getBuy_type() {
        return buy_type;
    }

    public int getis_insurance() {
        return is_insurance;
    }

    public int getIs_decorate() {
        return is_decorate;
    }

    public String getAmount_money() {
        return amount_money;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public String getOrder_present() {
        return order_present;
    }

    /**
     * This field has no setter, so it reads 0 unless deserialization or reflection fills it.
     */
    public int getIntent_car_model_id() {
        return intent_car_model_id;
    }

}
