package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/user_course reply read as enrolments: {"user_course":[User_Course]}.
 */
public class UserCourseBean1 {
    private List<User_Course> user_course;

    public List<User_Course> getUser_course() {
        return user_course;
    }
}
