/*
 * Read-only holder for one home-page banner. It has no setters and no constructor, so its fields
 * are only set by a parser that writes fields directly, and callers read them through the getters.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A home banner: type 1 course, 2 subject, 3 web page; param holds the numeric id.
 */
public class RecommendBig {
    private int type;
    /**
     * Kept as a String even though it holds a number, so callers must parse it themselves before
     * using it as an id.
     */
    private String param;
    private String category;
    private String category_name;
    private String url;
    private String logo2_phone;

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo2_phone() {
        return logo2_phone;
    }
}
