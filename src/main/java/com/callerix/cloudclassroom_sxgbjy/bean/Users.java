/*
 * Read-only holder for one class member, Serializable with a fixed serialVersionUID of 1 so that
 * it can go through Java serialization.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.io.Serializable;

/**
 * A class member; user_type 4 = tutor.
 */
public class Users implements Serializable {
    private static final long serialVersionUID = 1L;

    private String avatar;
    private String realname;
    private String email;
    private String mobile;
    private String introduction;
    private String sex;
    private String folk;
    /**
     * The only int field. Tutors are told apart by comparing it with 4; every other field, sex
     * included, stays a raw string that is not decoded here.
     */
    private int user_type;

    public String getAvatar() {
        return avatar;
    }

    public String getRealname() {
        return realname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getSex() {
        return sex;
    }

    public String getFolk() {
        return folk;
    }

    public int getUser_type() {
        return user_type;
    }
}
