package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The user's enrolment in one course ("user_course" table). Rows are also built locally with id 0,
 * so the id is generated. status 0 = learning, 1 = finished; progress is a fraction 0-1.
 */
@Table(name = "user_course")
public class User_Course {
    @Id(column = "id")
    private int id;
    private int course_id;
    private int status;
    private String elective_time;
    private String complete_year;
    private double progress;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getStatus() {
        return status;
    }

    public void setElective_time(String elective_time) {
        this.elective_time = elective_time;
    }

    public double getProgress() {
        return progress;
    }
}
