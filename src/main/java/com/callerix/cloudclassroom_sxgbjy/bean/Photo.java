package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * One class photo ("photo" table, server id kept). url is a server path "/a/b/c.jpg"; zan is 1 when this
 * user liked it, zan_count the number of likes.
 */
@Table(name = "photo")
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    private String url;
    private int user_id;
    private String realname;
    private int zan;
    private int zan_count;
    private String relation_id;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getRealname() {
        return realname;
    }

    public int getZan() {
        return zan;
    }

    public int getZan_count() {
        return zan_count;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    /** Two objects are the same row when their server ids match (used by List.contains). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
