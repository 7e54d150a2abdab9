package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * One file of a course.xml menu entry; src is relative to the course folder.
 */
public class CourseNavchild {
    private String src;
    private String title;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
