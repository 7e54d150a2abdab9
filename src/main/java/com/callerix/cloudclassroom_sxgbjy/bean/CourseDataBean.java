/*
 * Read-only wrapper around the sync status and the CourseData list; a missing course array leaves
 * getCourse null.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * Decrypted /device/study_sync reply: {"status":int, "course":[CourseData]}.
 */
public class CourseDataBean {
    private int status;
    private List<CourseData> course;

    public int getStatus() {
        return status;
    }

    public List<CourseData> getCourse() {
        return course;
    }
}
