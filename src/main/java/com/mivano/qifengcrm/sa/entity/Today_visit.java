/*
 * Holds one visit due today: customer, car, visit count, type, time and note, and the is_finish
 * and is_close flags. Its only setters change is_finish and is_close, so those are the sole fields
 * outside code can change through methods. The mid field is the auto-increment key for the LiteOrm
 * library, separate from id.
 */
package com.mivano.qifengcrm.sa.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Today_visit {
    /**
     * mid is the local auto-increment key; id below is a plain stored value, so rows are not keyed
     * by it.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int mid;
    private int id;

    private int customer_id;
    private int car_id;
    private int visit_times;
    private String name;
    private String mobile;
    private String car_no;
    private long visit_time;
    private String buy_car_model;
    private String visit_note;
    private int visit_type;

    /**
     * Flags are ints, not booleans; setIs_finish and setIs_close accept any int, so callers must
     * pass the values the rest of the app reads.
     */
    private int is_finish;
    private int is_close;
    /**
     * Delivered car style, read through its getter and never set inside this class.
     */
    private String delivery_car_style;

    public String getVisit_note() {
        return visit_note;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public int getIs_close() {
        return is_close;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public String getBuy_car_model() {
        return buy_car_model;
    }

    public int getVisit_type() {
        return visit_type;
    }

    public String getCar_no() {
        return car_no;
    }

    public int getId() {
        return id;
    }

    public String getDelivery_car_style() {
        return delivery_car_style;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public int getVisit_times() {
        return visit_times;
    }
}
