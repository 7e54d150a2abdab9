/*
 * Read-only login result holding the status, a message, a system uuid, the class-teacher flag as a
 * string and the user. It is Serializable so it can go into an Intent, which also requires the
 * nested User to be serializable.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.io.Serializable;

/**
 * /device/login and /device/quickLogin reply.
 */
public class Login implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String message;
    private String system_uuid;
    private String is_class_teacher;
    private User user;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getSystem_uuid() {
        return system_uuid;
    }

    public String getIs_class_teacher() {
        return is_class_teacher;
    }

    public User getUser() {
        return user;
    }
}
