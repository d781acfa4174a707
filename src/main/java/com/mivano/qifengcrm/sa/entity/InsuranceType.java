/*
 * Holds one insurance type as a name and a value, both Strings with getters only.
 */
package com.mivano.qifengcrm.sa.entity;

public class InsuranceType {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
