/*
 * Holds one maintenance follow-up task for a car: customer and contact details, car data, task
 * type and status, step times, and maintenance figures such as days, last mileage, call count and
 * next maintenance date. All fields are private with getters only, so values come from outside the
 * class. Its fields largely repeat Insurance, with maintenance counters in place of insurance_days
 * and next_insurance_date.
 */
package com.mivano.qifengcrm.sa.entity;

/**
 * 维保页面实体类
 */
public class Maintain {

    // 数据库id
    private int id;
    // 爱车id
    private int car_id;
    // 用户id
    private int customer_id;
    // 车牌号
    private String car_no;
    // 车型
    private String car_model;
    // 受访者姓名,可能是本人，可能是联系人
    private String name;
    // 受访者姓名,可能是本人，可能是联系人
    private String customer_name;
    // 到店时间
    private long visit_time;
    // 单号
    private String order_no;
    // 维保天数
    private int maintain_days;
    // 上次保养里程
    private String last_maintain_mileage;
    // 通话次数
    private int call_times;
    // 下次保养日期
    private long next_maintain_date;
    // 里程
    private String mileage;
    // 位置
    private String position;
    // 保险公司
    private String insurance_company;
    // 受访者手机号，可能是本人，可能是联系人
    private String mobile;
    // 受访者手机号,可能是本人，可能是联系人
    private String customer_mobile;
    // 品牌
    private String brand_name;
    // 任务类型
    private int type;
    // 添加时间
    private long add_time;
    // 跟进人姓名
    private String real_name;
    // 车型
    private String car_style;
    // 任务状态
    private int status;
    // 操作时间
    private long confirm_time;

    /**
     * Deal and cancel times as long; an unset one reads 0, not null.
     */
    private long deal_time;
    private long cancel_time;
    private String note;

    /**
     * Deal note and order amount are both Strings; the amount needs parsing before any arithmetic.
     */
    private String deal_note;
    private String order_amount;

    /**
     * The last insure and last maintain dates are kept alongside next_maintain_date, so one object
     * holds both the last and the next maintenance time.
     */
    private long last_insure_date;
    private long last_maintain_date;

    public long getNext_maintain_date() {
        return next_maintain_date;
    }
    public int getCustomer_id() {
        return customer_id;
    }
    /**
     * Number of calls as an int, 0 when not filled.
     */
    public int getCall_times() {
        return call_times;
    }
    /**
     * The last maintenance mileage is a String, as is mileage, so the two cannot be compared
     * numerically without parsing.
     */
    public String getLast_maintain_mileage() {
        return last_maintain_mileage;
    }
    public int getMaintain_days() {
        return maintain_days;
    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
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

    public int getCar_id() {
        return car_id;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public int getStatus() {
        return status;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_model() {
        return car_model;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public int getType() {
        return type;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getMileage() {
        return mileage;
    }

    public String getOrder_amount() {
        return order_amount;
    }


    public String getDeal_note() {
        return deal_note;
    }

    public long getDeal_time() {
        return deal_time;
    }

    public long getCancel_time() {
        return cancel_time;
    }

    public String getNote() {
        return note;
    }

    public String getPosition() {
        return position;
    }

    public String getInsurance_company() {
        return insurance_company;
    }


    public long getLast_insure_date() {
        return last_insure_date;
    }

    public long getLast_maintain_date() {
        return last_maintain_date;
    }

}
