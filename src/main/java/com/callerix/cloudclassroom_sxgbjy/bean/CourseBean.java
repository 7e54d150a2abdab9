/*
 * Read-only wrapper; getCourse returns null when the parsed reply had no course array.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * Course list reply: {"status":int, "course":[Course]}.
 */
public class CourseBean {
    private int status;
    private List<Course> course;

    public int getStatus() {
        return status;
    }

    public List<Course> getCourse() {
        return course;
    }
}
