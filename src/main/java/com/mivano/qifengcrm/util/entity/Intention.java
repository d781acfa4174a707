/*
 * Holds one list of Customer_Intention objects and has no accessors.
 */
package com.mivano.qifengcrm.util.entity;

import java.util.List;

public class Intention {

    private List<Customer_Intention> customer_Intention;
}
