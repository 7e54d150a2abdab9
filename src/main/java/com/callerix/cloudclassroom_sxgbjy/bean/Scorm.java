package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One row of the xUtils "scorm" table, with each field stored as a column.
 */
@Table(name = "scorm")
public class Scorm implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The id column is the primary key of the table.
     */
    @Id(column = "id")
    private int id;
    private int course_id;
    private String sco_id;
    private String sco_name;
    private String sco_url;
    private String course_sco_id;
    /**
     * These progress fields match the same-named fields on Scorm_data. last_learn_time is kept as
     * text and never parsed here.
     */
    private String last_learn_time;
    /**
     * learn_times, session_time and lesson_location are ints and default to 0 when no value is
     * set.
     */
    private int learn_times;
    private int session_time;
    private int lesson_location;
    private int type;
    /**
     * group_id is a string, like sco_id and course_sco_id, while course_id and type are ints.
     */
    private String group_id;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    /**
     * @return the sco_id
     */
    public String getSco_id() {
        return sco_id;
    }

    /**
     * @param sco_id the sco_id to set
     */
    public void setSco_id(String sco_id) {
        this.sco_id = sco_id;
    }

    /**
     * @return the sco_name
     */
    public String getSco_name() {
        return sco_name;
    }

    /**
     * @param sco_name the sco_name to set
     */
    public void setSco_name(String sco_name) {
        this.sco_name = sco_name;
    }

    /**
     * @return the sco_url
     */
    public String getSco_url() {
        return sco_url;
    }

    /**
     * @param sco_url the sco_url to set
     */
    public void setSco_url(String sco_url) {
        this.sco_url = sco_url;
    }

    /**
     * @return the course_sco_id
     */
    public String getCourse_sco_id() {
        return course_sco_id;
    }

    /**
     * @param course_sco_id the course_sco_id to set
     */
    public void setCourse_sco_id(String course_sco_id) {
        this.course_sco_id = course_sco_id;
    }

    /**
     * @return the last_learn_time
     */
    public String getLast_learn_time() {
        return last_learn_time;
    }

    /**
     * @param last_learn_time the last_learn_time to set
     */
    public void setLast_learn_time(String last_learn_time) {
        this.last_learn_time = last_learn_time;
    }

    /**
     * @return the learn_times
     */
    public int getLearn_times() {
        return learn_times;
    }

    /**
     * @param learn_times the learn_times to set
     */
    public void setLearn_times(int learn_times) {
        this.learn_times = learn_times;
    }

    /**
     * @return the session_time
     */
    public int getSession_time() {
        return session_time;
    }

    /**
     * @param session_time the session_time to set
     */
    public void setSession_time(int session_time) {
        this.session_time = session_time;
    }

    /**
     * @return the lesson_location
     */
    public int getLesson_location() {
        return lesson_location;
    }

    /**
     * @param lesson_location the lesson_location to set
     */
    public void setLesson_location(int lesson_location) {
        this.lesson_location = lesson_location;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }


    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
