package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * One outline group of data.xml; pos is "h:m:s", menu is null when the group has no items.
 */
public class CourseMenu {
    private String pos;
    private String title;
    private List<CourseMenuChild> menu;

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

    public List<CourseMenuChild> getMenu() {
        return menu;
    }

    public void setMenu(List<CourseMenuChild> menu) {
        this.menu = menu;
    }
}
