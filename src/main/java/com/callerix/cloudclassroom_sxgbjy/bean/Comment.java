/*
 * Read-only course comment holding the author name, avatar path, time and text. There are no
 * setters, so the values come only from parsed replies.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A course comment; score is the star rating.
 */
public class Comment {
    private int id;
    private String realname;
    /**
     * Kept as a double, so fractional ratings such as 4.5 survive.
     */
    private double score;
    private String comment;
    private String create_time;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public double getScore() {
        return score;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAvatar() {
        return avatar;
    }
}
