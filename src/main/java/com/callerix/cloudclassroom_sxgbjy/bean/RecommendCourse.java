/*
 * Read-only holder for one recommended course. course_id is the numeric key and elective_count is
 * a plain count, while the logo, names and create_time stay as raw strings from the reply.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A recommended course.
 */
public class RecommendCourse {
    private int course_id;
    private String logo1;
    private String course_name;
    private String lecturer;
    /**
     * Kept as the raw text of the reply; no date parsing happens here.
     */
    private String create_time;
    private int elective_count;

    public int getCourse_id() {
        return course_id;
    }

    public String getLogo1() {
        return logo1;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getElective_count() {
        return elective_count;
    }
}
