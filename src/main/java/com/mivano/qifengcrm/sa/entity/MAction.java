/*
 * Carries an action string plus optional data chosen by the constructor: two ints, a name and
 * mobile, a type and url, or just a type. Fields that a constructor does not take stay at their
 * defaults, null or 0. Only type and index can be changed afterwards, through setters.
 */
package com.mivano.qifengcrm.sa.entity;

public class MAction {
    private String action;
    private String name;
    private String mob;
    private String url;
    private int type;
    private int index;
    private int o_int1;
    private int o_int2;

    public int getO_int1() {
        return o_int1;
    }

    public int getO_int2() {
        return o_int2;
    }

    /**
     * Fills only action and the two ints; name, mob and url stay null.
     */
    public MAction(String action, int o_int1, int o_int2) {
        this.action = action;
        this.o_int1 = o_int1;
        this.o_int2 = o_int2;
    }


    public MAction(String action, String name, String mob) {
        this.action = action;
        this.name = name;
        this.mob = mob;
    }

    /**
     * index is set only here and by no constructor, so it reads 0 until this is called.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The third argument's type picks the overload: (String, int, String) sets type and url, while
     * (String, int, int) sets o_int1 and o_int2.
     */
    public MAction(String action, int type, String url) {
        this.action = action;
        this.type = type;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public MAction(String action, int type) {
        this.action = action;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public MAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getMob() {
        return mob;
    }
}
