/*
 * Pairs an integer status with a list of Unelective entries, and the list reference is stored and
 * returned as given, null until set.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

public class UnelectiveBean {

    private int status;

    private List<Unelective> unelective;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Unelective> getUnelective() {
        return unelective;
    }

    public void setUnelective(List<Unelective> unelective) {
        this.unelective = unelective;
    }

}
