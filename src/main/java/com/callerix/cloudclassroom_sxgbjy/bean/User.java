/*
 * Read-only holder for the logged-in user. Its fixed serialVersionUID of 1 lets copies stored with
 * Java serialization still load after fields change: fields that were added come back at their
 * defaults.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.io.Serializable;

/**
 * The logged-in user inside a Login reply.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String uuid;
    /**
     * A String here, unlike the int status fields of the reply beans.
     */
    private String status;
    private String realname;
    private String avatar;
    private String password;
    private String username;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStatus() {
        return status;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
