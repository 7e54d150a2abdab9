/*
 * Notice row whose key is the server id, holding text, time, creator and a read flag. There are
 * only getters, so the values come from parsing or from the database.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A notice from the server ("notice" table, server id kept). is_read is local: 0 unread, 1 read.
 */
@Table(name = "notice")
public class Notice {
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    private String content;
    private String create_time;
    private String creator;
    /**
     * An int defaults to 0, so a notice parsed from a reply without this field counts as unread.
     */
    private int is_read;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator() {
        return creator;
    }

    public int getIs_read() {
        return is_read;
    }
}
