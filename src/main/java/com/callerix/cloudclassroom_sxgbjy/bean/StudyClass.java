/*
 * Read-only holder of the class reply: a status code, the class's year, name and introduction, and
 * users, its member list. getUsers hands back that stored list itself, so any change to it shows
 * in this object.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/clazz!user reply: the user's class and its members.
 */
public class StudyClass {
    private int status;
    private String year;
    private String class_name;
    private String introduction;
    private List<Users> users;

    public int getStatus() {
        return status;
    }

    public String getYear() {
        return year;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<Users> getUsers() {
        return users;
    }
}
