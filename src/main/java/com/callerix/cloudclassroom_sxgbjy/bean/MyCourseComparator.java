/*
 * Orders TCourse objects by ascending sort value, returning 1, -1 or 0.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.Comparator;

public class MyCourseComparator implements Comparator<TCourse> {

    public int compare(TCourse s1, TCourse s2) {
        int flag;
        // Explicit comparison avoids the overflow that subtracting two ints could give.
        if (s1.getSort() > s2.getSort()) {
            flag = 1;
        } else if(s1.getSort() < s2.getSort()){
            flag = -1;
        }else{
            flag = 0;
        }
        return flag;

    }
}
