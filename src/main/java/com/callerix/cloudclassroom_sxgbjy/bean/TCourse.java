package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.ArrayList;

//  我的学习课程类
//  友好时间——时间
//  时间对应的课程
public class TCourse {

    /**
     * Sort key compared by MyCourseComparator, where smaller values come first.
     */
    private int sort;

    // 友好时间——时间
    private String course_date;

    // 课程对象
    private Course1 mCourse;

    // 课程对象列表
    private ArrayList<Course1> mCoursesList;

    /**
     * @return the sort
     */
    public int getSort() {
        return sort;
    }

    /**
     * @param sort the sort to set
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * @return the course_date
     */
    public String getCourse_date() {
        return course_date;
    }

    /**
     * @param course_date the course_date to set
     */
    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    /**
     * @return the mCourse
     */
    public Course1 getmCourse() {
        // The single course and the course list are set separately, and neither is derived from
        // the other.
        return mCourse;
    }

    /**
     * @param mCourse the mCourse to set
     */
    public void setmCourse(Course1 mCourse) {
        this.mCourse = mCourse;
    }

    /**
     * @return the mCoursesList
     */
    public ArrayList<Course1> getmCoursesList() {
        // Returns the stored list itself, so changes made through it alter this object.
        return mCoursesList;
    }

    /**
     * @param mCoursesList the mCoursesList to set
     */
    public void setmCoursesList(ArrayList<Course1> mCoursesList) {
        this.mCoursesList = mCoursesList;
    }

}
