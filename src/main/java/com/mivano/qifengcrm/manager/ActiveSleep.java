/*
 * Read-only record of one customer entry: its id, name, mobile, grade text and grade id, last
 * contact time, call count, and the owning account id and sales name. The class has only getters,
 * and nothing in it assigns the fields, so any values must be set from outside it.
 */
package com.mivano.qifengcrm.manager;

public class ActiveSleep {
    public String getGrade() {
        return grade;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public int  getCustomer_grade_id() {
        return customer_grade_id;
    }

    public long getLast_contact_time() {
        return last_contact_time;
    }

    public int getCall_times() {
        return call_times;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getSales_name() {
        return sales_name;
    }

    private String grade;

    private long id;
    private int account_id;

    private String name;
    private String sales_name;
    private String mobile;
    private int customer_grade_id;
    private long last_contact_time;
    private int call_times;
}
