/*
 * Holds the reply status, the list of all comments and the user's own comment, each read through
 * its getter.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

/**
 * /device/comment!list reply; mycomment may be null.
 */
public class CommentBean {
    private int status;
    private List<Comment> comment;
    private Comment mycomment;

    public int getStatus() {
        return status;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public Comment getMycomment() {
        return mycomment;
    }
}
