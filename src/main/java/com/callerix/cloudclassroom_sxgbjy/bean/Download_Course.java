/*
 * Download record with a generated row key, the chapter key, a status step and a progress value.
 * progress has a getter but no setter, so in this class it is only read.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download record of one chapter (course_sco_id = <course_id>_<n>). status: 1 waiting, 2 loading data.zip,
 * 3 downloading, 4 video error, 5 done, 6 data error, 7 waiting.
 */
@Table(name = "download_course")
public class Download_Course {
    /**
     * Without NoAutoIncrement the database generates this key, unlike Course and Notice, which
     * keep server ids.
     */
    @Id(column = "id")
    private int id;
    private String course_sco_id;
    private int status;
    private String create_time;
    private float progress;

    public String getCourse_sco_id() {
        return course_sco_id;
    }

    public void setCourse_sco_id(String course_sco_id) {
        this.course_sco_id = course_sco_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public float getProgress() {
        return progress;
    }
}
