/*
 * Pairs an int upgrade indicator with a URL string, both set once by the constructor and read
 * through getters.
 */
package com.mivano.qifengcrm.util.entity;

public class Version {
    private int update;// 是否升级
    private String url;


    public Version(int update, String url) {
        this.update = update;
        this.url = url;
    }

    public int getUpdate() {
        return update;
    }
    public String getUrl() {
        return url;
    }
}
