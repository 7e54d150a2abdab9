/*
 * Write-only holder for the outgoing study record. It has setters but no getters, so its content
 * is read back only when the object is serialized.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * The study record sent by /device/study_sync (serialized by Gson, then DES-encrypted).
 */
public class StudySync {
    private String datetime;
    private String digest;
    private String user_id;
    /**
     * Stored by reference, so changes made to the list after setCourse still show up when the
     * object is serialized.
     */
    private List<CourseSco> course;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCourse(List<CourseSco> course) {
        this.course = course;
    }
}
