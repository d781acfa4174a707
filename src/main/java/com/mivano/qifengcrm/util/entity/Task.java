/*
 * Holds the counters for the home screen: shares, public-pool items, today's tasks, messages
 * received through WeChat, and notices. It also carries an auto-increment key that lets the ORM
 * store it as a row. The constructor sets all twelve counters at once, and they are read back
 * through getters. The key is set by the ORM rather than the constructor, and is_sale is changed
 * only through its setter.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * 首页数据
 *
 */
public class Task {
    /**
     * LiteOrm primary key with AUTO_INCREMENT, so the database assigns i when the object is saved;
     * the constructor leaves it at 0.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    private int clue_share_count;        // 新分享数量
    private int customer_share_count;    // 新转介绍数量
    private int occupy_clue_count;        // 公海线索数量
    private int occupy_customer_count;    // 公海客户数量

    private int clue_count;  // 线索数量
    private int today_call_task_count;  // 今日待呼数量
    private int today_visit_task_count;  // 今日待访数量
    /**
     * Has no explanatory comment, unlike its neighbours, but it is filled by the constructor in
     * the same way.
     */
    private int today_delivery_count;

    private int wx_try_driver_count;  // 微信预约试驾数量
    private int wx_enquiry_count;  // 微信询购数量
    private int wx_change_car_count;  // 微信置换车数量

    private int notice_count;  // 提醒数量

    /**
     * Starts false. It is not a constructor argument and has no getter here, so it changes only
     * through setIs_sale.
     */
    private boolean is_sale = false;

    public void setIs_sale(boolean is_sale) {
        this.is_sale = is_sale;
    }

    /**
     * All twelve parameters are ints in a fixed order that matches the field groups. Swapping two
     * arguments still compiles and silently puts a count in the wrong field.
     */
    public Task(int clue_share_count, int customer_share_count, int occupy_clue_count,
                int occupy_customer_count, int clue_count, int today_call_task_count,
                int today_visit_task_count, int today_delivery_count, int wx_try_driver_count,
                int wx_enquiry_count, int wx_change_car_count, int notice_count) {

        this.clue_share_count = clue_share_count;
        this.customer_share_count = customer_share_count;
        this.occupy_clue_count = occupy_clue_count;
        this.occupy_customer_count = occupy_customer_count;

        this.clue_count = clue_count;
        this.today_call_task_count = today_call_task_count;
        this.today_visit_task_count = today_visit_task_count;
        this.today_delivery_count = today_delivery_count;

        this.wx_try_driver_count = wx_try_driver_count;
        this.wx_enquiry_count = wx_enquiry_count;
        this.wx_change_car_count = wx_change_car_count;

        this.notice_count = notice_count;
    }

    public int getClue_share_count() {
        return clue_share_count;
    }

    public int getCustomer_share_count() {
        return customer_share_count;
    }

    public int getOccupy_clue_count() {
        return occupy_clue_count;
    }

    public int getOccupy_customer_count() {
        return occupy_customer_count;
    }

    public int getClue_count() {
        return clue_count;
    }

    public int getToday_call_task_count() {
        return today_call_task_count;
    }

    public int getToday_visit_task_count() {
        return today_visit_task_count;
    }

    public int getToday_delivery_count() {
        return today_delivery_count;
    }

    public int getWx_try_driver_count() {
        return wx_try_driver_count;
    }

    public int getWx_enquiry_count() {
        return wx_enquiry_count;
    }

    public int getWx_change_car_count() {
        return wx_change_car_count;
    }

    public int getNotice_count() {
        return notice_count;
    }
}
