package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * One menu entry of course.xml; action "play" marks the audio-synced PDF, src "exit" the exit entry.
 */
public class CourseNav {
    private String action;
    private String src;
    private String title;
    private List<CourseNavchild> list;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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

    public List<CourseNavchild> getList() {
        return list;
    }

    public void setList(List<CourseNavchild> list) {
        this.list = list;
    }
}
