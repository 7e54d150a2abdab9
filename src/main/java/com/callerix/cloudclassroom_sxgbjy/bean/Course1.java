/*
 * Read-only lesson row that holds display strings; times stay strings, so ScheduleAdapter joins
 * start and end exactly as given.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * One lesson of a day in the class timetable (/device/clazz!schedule).
 */
public class Course1 {
    private String course_name;
    private String lecturer;
    private String start_time;
    private String end_time;
    private String address;

    public String getCourse_name() {
        return course_name;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAddress() {
        return address;
    }
}
