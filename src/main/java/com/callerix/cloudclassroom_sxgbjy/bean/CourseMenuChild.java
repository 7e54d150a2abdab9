/*
 * Title and position pair filled through setters, unlike the read-only reply types; ELVMenuAdapter
 * shows its title as a child row.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * One outline item of data.xml; pos is "h:m:s".
 */
public class CourseMenuChild {
    private String pos;
    private String title;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
