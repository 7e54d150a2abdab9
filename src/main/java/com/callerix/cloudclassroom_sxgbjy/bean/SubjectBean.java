/*
 * Read-only wrapper of the subject reply: a status code and the Subject list, returned as the same
 * list object.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/subject reply.
 */
public class SubjectBean {
    private int status;
    private List<Subject> subject;

    public int getStatus() {
        return status;
    }

    public List<Subject> getSubject() {
        return subject;
    }
}
