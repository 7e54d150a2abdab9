/*
 * Mutable holder for one subject, with a getter and a setter for most fields. type and logo2 have
 * setters but no getters, so once set they are not read back through this class.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A subject (sub-category); total_period is in minutes.
 */
public class Subject {
    private int id;
    private String name;
    private String create_time;
    /**
     * A plain int count of minutes; a display in hours must divide by 60. For example, 150 gives 2
     * h 30 min.
     */
    private int total_period;
    private int type;
    private String logo1;
    private String logo2;
    /**
     * Holds whatever the reply or the setter gives; nothing here keeps it in step with an actual
     * list of courses.
     */
    private int course_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getTotal_period() {
        return total_period;
    }

    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLogo1() {
        return logo1;
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public int getCourse_count() {
        return course_count;
    }

    public void setCourse_count(int course_count) {
        this.course_count = course_count;
    }
}
