/*
 * Customer record with follow-up, task, order and delivery fields, stored via LiteOrm with the
 * auto-increment key i kept separate from id and customer_id. Fields are read through getters,
 * except sortLetters, name and mobile, which also have setters. compareTo orders records by
 * add_time with the newest first, so sorting a list of them puts the latest additions at the head.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Customer_Intention implements Comparable<Customer_Intention> {

    private String sortLetters; // 显示数据拼音的首字母

    // 数据库自增主键，列名由字段名决定
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private  int i;
    private  int type_id;
    private  long next_call_time;
    private  int id;
    private  String name_index;
    private  int stage_id;
    private  int account_id;
    private  String name;
    private  String mobile;
    private  long add_time;
    private  int call_times;
    private  int customer_id;
    private  int user_id;
    private  int store_id;
    private  int is_clue;
    /**
     * A String here, unlike the int company_id in Customer and Customer_deal, so copying between
     * these classes needs a conversion.
     */
    private  String company_id;
    private  String intent_car_model;
    private String grade;
    private  long visit_time;
    private  long task_finish_time;
    private  long task_time;
    private  int is_finish;
    private String buy_car_model;
    private long last_contact_time;
    private int task_id;
    private String talk_result;
    private String clue_state;
    /**
     * Held directly rather than computed from any list in this class; getCount returns the stored
     * value as is.
     */
    private int count;


    private String weixin; // 微信
    private int source_id; // 来源
    private String note; // 备注
    private int is_replace;
    private int buy_car_model_id;
    /**
     * Money amounts are doubles here, but Customer_detail keeps amount_money and
     * order_earnest_money as Strings.
     */
    private double order_earnest_money; // 下订金额
    private String order_car_model; // 下订车型
    private String delivery_car_model; // 交车车型
    private int customer_grade_id; // 客户等级
    /**
     * A long here, while Customer_detail stores order_delivery_date as a String.
     */
    private long order_delivery_date; // 订车交车日期
    private long delivery_time; // 交车日期
    private double insurance_money; // 预计保险金额
    private double amount_money; // 预计总金额
    private int apply_status; //车辆申请状态
    private String failure_reason;



    public int getType_id() {
        return type_id;
    }

    public String getGrade() {
        return grade;
    }

    public int getApply_status() {
        return apply_status;
    }

    public String getFailure_reason() {
        return failure_reason;
    }

    public int getCount() {
        return count;
    }
    public long getNext_call_time() {
        return next_call_time;
    }
    /**
     * Stores the value as given; nothing in this class derives it from name or name_index.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTalk_result() {
        return talk_result;
    }


    /**
     * Overwrites the stored name with no check, so a null or empty value replaces the old one.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public long getTask_finish_time() {
        return task_finish_time;
    }

    public long getTask_time() {
        return task_time;
    }

    public int getCustomer_id(){
        return customer_id;
    }
    public String getIntent_car_model(){
        return intent_car_model;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getName_index() {
        return name_index;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public int getSource_id() {
        return source_id;
    }

    public String getNote() {
        return note;
    }

    public int getIs_replace() {
        return is_replace;
    }

    public int getIs_clue() {
        return is_clue;
    }

    public int getStage_id() {
        return stage_id;
    }
    public String getBuy_car_model(){
        return buy_car_model;
    }
    public int getBuy_car_model_id() {
        return buy_car_model_id;
    }

    public String getOrder_car_model() {
        return order_car_model;
    }

    public double getOrder_earnest_money() {
        return order_earnest_money;
    }

    public long getOrder_delivery_date() {
        return order_delivery_date;
    }

    public long getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_car_model() {
        return delivery_car_model;
    }

    public double getInsurance_money() {
        return insurance_money;
    }

    public double getAmount_money() {
        return amount_money;
    }

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public long getLast_contact_time(){
        return last_contact_time;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getClue_state() {
        return clue_state;
    }

    public int getCall_times() {
        return call_times;
    }

    /**
     * Orders by add_time alone, descending, and ignores id, so two records with equal add_time
     * compare as 0; a TreeSet or TreeMap built on this order would keep only one of them.
     */
    @Override
    public int compareTo(Customer_Intention o) {
        // The arguments are swapped to reverse the natural order: with this.add_time=100 and
        // o.add_time=200, Long.compare(200, 100) gives 1, so this sorts after o and the newer
        // record comes first. Long.compare avoids the overflow that a plain subtraction cast to
        // int could hit.
        return Long.compare(o.getAdd_time(), add_time);
    }
}
