/*
 * Stores one message locally under the auto-increment row key i and, being Serializable, can also
 * be passed as a whole. Setters change the id, title, time, read flag and message type, while the
 * other fields can only be read.
 */
package com.mivano.qifengcrm.util.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * Changing this value makes News objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // local database row key, separate from the server id
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int i;
    /**
     * A long that is separate from the int message_id, and setId changes only this field.
     */
    private long id;
    private int message_id;
    private String title;
    private String content;
    private long add_time;
    /**
     * An int read flag with no range check, so setIs_read stores whatever it is given.
     */
    private int is_read;
    private String create_real_name;
    private int message_type;

    public int getMessage_id() {
        return message_id;
    }

    public String getContent() {
        return content;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {

        return title;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getCreate_real_name() {
        return create_real_name;
    }
}
