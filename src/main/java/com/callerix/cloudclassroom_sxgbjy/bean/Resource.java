/*
 * Database row for a class resource. It has no accessors, so its fields are reached only by code
 * that writes fields directly, such as the database mapping.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A class resource ("resource" table, server id kept).
 */
@Table(name = "resource")
public class Resource {
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    private String relation_id;
    private String category;
    private String create_time;
}
