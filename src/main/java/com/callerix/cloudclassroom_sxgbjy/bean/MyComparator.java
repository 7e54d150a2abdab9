package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.Comparator;

/**
 * Orders chats oldest first (ascending id), so the last element is the newest message.
 */
public class MyComparator implements Comparator<Chat> {

    public int compare(Chat c1, Chat c2) {
        return c1.getId() < c2.getId() ? -1 : (c1.getId() == c2.getId() ? 0 : 1);
    }
}
