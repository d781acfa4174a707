/*
 * Holds the logged-in user's session and identity as Strings fixed at construction. The class has
 * no setters, so each instance is immutable after construction except through reflection.
 */
package com.mivano.qifengcrm.util.entity;

public class User {
    private String uid;
    private String session_id;
    private String real_name;
    private String role;
    private String mobile;
    private String store_id;
    private String company_id;
    private String company_name;

    /**
     * All eight parameters are Strings in a fixed order. Swapping, for example, store_id and
     * company_id compiles without error and stores the wrong values.
     */
    public User(String uid, String session_id, String real_name, String role, String mobile,
                String store_id, String company_id, String company_name) {
        this.uid = uid;
        this.session_id = session_id;
        this.real_name = real_name;
        this.role = role;
        this.mobile = mobile;
        this.store_id = store_id;
        this.company_id = company_id;
        this.company_name = company_name;
    }

    public String getUid() {
        return uid;
    }
    public String getSession_id() {
        return session_id;
    }
    /**
     * Named with a lowercase "r", unlike the other getters, so calls must use this exact spelling.
     */
    public String getreal_name() {
        return real_name;
    }
    public String getRole() {
        return role;
    }
    public String getMobile() {
        return mobile;
    }
    public String getStore_id() {
        return store_id;
    }
    public String getCompany_id() {
        return company_id;
    }
    public String getCompany_name() {
        return company_name;
    }

}
