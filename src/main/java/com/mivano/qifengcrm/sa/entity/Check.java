/*
 * Minimal customer lookup result holding a mobile number, a contact name and a customer id, read
 * through getters only.
 */
package com.mivano.qifengcrm.sa.entity;

public class Check {
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 联系人
     */
    private String customer_name;
    /**
     * 客户id
     */
    private int customer_id;
    public String getMobile() {
        return mobile;
    }

    public String getCustomer_name() {
        return customer_name;
    }
    public int getCustomer_id() {
        return customer_id;
    }

}
