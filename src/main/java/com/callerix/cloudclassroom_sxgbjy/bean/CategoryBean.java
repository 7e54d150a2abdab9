/*
 * Holds a status code and the category list; getCategory returns null when the parsed reply had no
 * category array.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/category reply.
 */
public class CategoryBean {
    private int status;
    private List<Category> category;

    public int getStatus() {
        return status;
    }

    public List<Category> getCategory() {
        return category;
    }
}
