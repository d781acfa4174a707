/*
 * An immutable message row in which every field, including the id, the time and the read flag, is
 * a String set once by the single constructor and only read afterwards.
 */
package com.mivano.qifengcrm.util.entity;

public class NewsList {
    private String title;
    private String content;
    private String id;
    private String add_time;
    private String is_read;
    private String account_id;

    /**
     * The argument order is id, title, content, add_time, is_read, account_id, which differs from
     * the field order above, and since every parameter is a String, swapping two arguments
     * compiles without error.
     */
    public NewsList(String id, String title, String content, String add_time, String is_read, String account_id) {
        super();
        this.id = id;
        this.title = title;
        this.content = content;
        this.add_time = add_time;
        this.is_read = is_read;
        this.account_id = account_id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getAccount_id() {
        return account_id;
    }
}
