/*
 * Read-only holder that pairs a category name with its RecommendCourse entries. getCourse returns
 * the stored list itself, not a copy.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * A group of recommended courses.
 */
public class RecommendSmall {
    private String category_name;
    private List<RecommendCourse> course;

    public String getCategory_name() {
        return category_name;
    }

    public List<RecommendCourse> getCourse() {
        return course;
    }
}
