/*
 * Approval record for a customer request, holding applicant, customer, reason, follow-up details,
 * and the approval and application states and times. It is stored through the LiteOrm database,
 * and only getters are exposed. ExamineWaitAdapter reads real_name, name, apply_reason,
 * approve_state and apply_status to fill each row.
 */
package com.mivano.qifengcrm.manager;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Approve {
    /**
     * Auto-increment key assigned by the ORM on insert, kept separate from the id field, which is
     * an ordinary column.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;


    private int id;
    private int customer_id;
    private String name;
    private String mobile;
    private String apply_reason;
    private String apply_note;
    private String real_name;
    private String approve_note;
    private String intent_car_model;//意向车型
    private int call_times;//通话次数
    private long last_contact_time;
    private int customer_grade_id;//客户等级
    private int stage_id;//跟进阶段
    /**
     * ExamineWaitAdapter shows 1 as passed, 2 as rejected and any other value as blank.
     */
    private int  approve_state;
    private long approve_time;
    private int  apply_status;
    private long apply_time;

    public int getCustomer_grade_id() {
        return customer_grade_id;
    }

    public String getIntent_car_model() {
        return intent_car_model;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public int getCall_times() {
        return call_times;
    }

    /**
     * Named getreal_name, not getReal_name; callers use this exact name.
     */
    public String getreal_name() {
        return real_name;
    }

    public String getApply_note() {
        return apply_note;
    }

    public int getApply_status() {
        return apply_status;
    }

    public int getApprove_state() {
        return approve_state;
    }

    public long getApprove_time() {
        return approve_time;
    }

    public String getApprove_note() {
        return approve_note;
    }

    public int getCustomer_id() {
        return customer_id;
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

    public int getStage_id() {
        return stage_id;
    }

    public String getApply_reason() {
        return apply_reason;
    }

    public long getApply_time() {
        return apply_time;
    }
}
