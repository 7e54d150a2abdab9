package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a course to a class ("class_course" table); built locally by Parse.getClassCourseList.
 */
@Table(name = "class_course")
public class Class_Course {
    @Id(column = "id")
    private int id;
    private int course_id;
    private int class_id;

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
}
