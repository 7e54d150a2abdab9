/*
 * Pairs a course id with a list of Scorm_data records, and the list is stored and returned as the
 * same reference, null until set.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

public class CourseSco {

    private int course_id;

    private List<Scorm_data> scorm_data;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public List<Scorm_data> getScorm_data() {
        return scorm_data;
    }

    public void setScorm_data(List<Scorm_data> scorm_data) {
        this.scorm_data = scorm_data;
    }

}
