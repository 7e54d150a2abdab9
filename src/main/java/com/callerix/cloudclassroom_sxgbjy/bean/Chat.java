package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One class chat message ("chat" table, server id kept; ids grow with time). relation_id is the class uuid.
 */
@Table(name = "chat")
public class Chat {
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    private String relation_id;
    private int user_id;
    private String realname;
    private String avatar;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    /** Two objects are the same row when their server ids match (used by List.contains). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Chat && ((Chat) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
