/*
 * Holds a token response: the token string, a key, a signature and an expiry stored as a long,
 * with getters only and no constructor.
 */
package com.mivano.qifengcrm.util.entity;

public class Token {
    /**
     * Stored without any unit conversion; no expiry check is made in this class.
     */
    private long expired;
    private String sign;
    private String key;
    private String token;

    public long getExpired() {
        return expired;
    }
    public String getSign() {
        return sign;
    }
    public String getKey() {
        return key;
    }
    public String getToken() {
        return token;
    }
}
