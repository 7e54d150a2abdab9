package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * Course list reply read for display: {"status":int, "course":[DownCourse]}.
 */
public class DownCourseBean {
    private int status;
    private List<DownCourse> course;

    public int getStatus() {
        return status;
    }

    public List<DownCourse> getCourse() {
        return course;
    }
}
