/*
 * Holds one customer transfer record with a LiteOrm auto-increment key for local storage. It has
 * read-only fields for the customer, the transfer's state and type, its time, and who performed
 * it.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

public class Transfer {
    /**
     * Row key assigned by LiteOrm on insert, separate from the record's own id.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;

    private int id;
    private int customer_id;
    private String customer_name;
    /**
     * name is an int while customer_name carries the text name; callers wanting a display name
     * should read customer_name.
     */
    private int name;
    private String note;
    private int state; // 转入操作
    private int transfer_type; // 客户转入方式
    private long add_time;
    /**
     * The operator id is a String, unlike the int user_id below.
     */
    private String operator_user_id; // 转入人id
    private String operator_real_name; // 转入人姓名
    private int user_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public int getId() {
        return id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getNote() {
        return note;
    }

    public int getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getTransfer_type() {
        return transfer_type;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getOperator_real_name() {
        return operator_real_name;
    }

    public String getOperator_user_id() {
        return operator_user_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
