/*
 * Read-only wrapper of the reply parsed as Course objects. UserCourseBean1 parses the same
 * user_course key as User_Course rows instead.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/user_course reply read as courses: {"status":int, "user_course":[Course]}.
 */
public class UserCourseBean {
    private int status;
    private List<Course> user_course;

    public int getStatus() {
        return status;
    }

    public List<Course> getUser_course() {
        return user_course;
    }
}
