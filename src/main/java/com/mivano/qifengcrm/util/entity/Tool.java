/*
 * Groups the option lists used to fill drop-down menus: customer source, expected buy date, age
 * group, grade, three separate failure-reason lists and insurance companies. All lists are exposed
 * through getters only. Any list that was not supplied is null, not empty, so callers must check
 * for null before iterating.
 */
package com.mivano.qifengcrm.util.entity;

import com.mivano.qifengcrm.sa.entity.Insure_company;

import java.util.List;

/**
 * 下拉菜单数据
 *
 */
public class Tool {
    /**
     * customer_source and customer_age_group share the KhFrom element type, so the two lists can
     * only be told apart by the field they came from.
     */
    private List<KhFrom> customer_source;
    private List<BuyDate> customer_expected_buy_date;
    private List<KhFrom> customer_age_group;
    private List<Grade_list> customer_grade;

    private List<Customer_fail_reason_10> customer_fail_reason_10;
    private List<Customer_fail_reason_11> customer_fail_reason_11;
    private List<Customer_fail_reason_12> customer_fail_reason_12;
    /**
     * The field is named insurance_company, while its getter is getInsure_company. Anything that
     * matches names must use the field name for the data and the getter name for access.
     */
    private List<Insure_company> insurance_company;
 
    public List<Insure_company> getInsure_company() {
        return insurance_company;
    }

    public List<BuyDate> getCustomer_expected_buy_date() {
        return customer_expected_buy_date;
    }

    public List<Customer_fail_reason_10> getCustomer_fail_reason_10() {
        return customer_fail_reason_10;
    }

    public List<Customer_fail_reason_11> getCustomer_fail_reason_11() {
        return customer_fail_reason_11;
    }

    public List<Customer_fail_reason_12> getCustomer_fail_reason_12() {
        return customer_fail_reason_12;
    }

    public List<KhFrom> getCustomer_age_group() {
        return customer_age_group;
    }

    public List<KhFrom> getCustomer_source() {
        return customer_source;
    }

    public List<Grade_list> getCustomer_grade() {
        return customer_grade;
    }
}
