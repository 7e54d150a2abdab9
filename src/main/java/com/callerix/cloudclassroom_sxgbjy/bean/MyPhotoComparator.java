package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.Comparator;

/**
 * Orders photos newest first (descending id), so the last element's id is the cursor for older ones.
 */
public class MyPhotoComparator implements Comparator<Photo> {

    public int compare(Photo p1, Photo p2) {
        return p1.getId() > p2.getId() ? -1 : (p1.getId() == p2.getId() ? 0 : 1);
    }
}
