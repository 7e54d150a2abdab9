/*
 * Read-only pair of a category id and a name; there are no setters, so the values come from
 * parsing.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A course category.
 */
public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
