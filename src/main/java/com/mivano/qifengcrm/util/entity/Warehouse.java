/*
 * Describes a warehouse by id, name, store and company, all as Strings set once in the constructor
 * and exposed only through getters.
 */
package com.mivano.qifengcrm.util.entity;

public class Warehouse {
    private String id;
    private String name;
    private String store_id;
    private String company_id;

    /**
     * Takes four Strings in the order id, name, store_id, company_id; the compiler cannot catch a
     * swapped pair.
     */
    public Warehouse(String id, String name, String store_id, String company_id) {
        this.id = id;
        this.name = name;
        this.store_id = store_id;
        this.company_id = company_id;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getStore_id() {
        return store_id;
    }
    public String getCompany_id() {
        return company_id;
    }

}
