/*
 * Groups an integer status with two lists of Elective entries, held in elective and unelective.
 * The setters store the given lists as they are, and nothing here stops an entry from appearing in
 * both.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

public class ElectiveBean {

    private int status;

    private List<Elective> elective;

    private List<Elective> unelective;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Elective> getElective() {
        return elective;
    }

    public void setElective(List<Elective> elective) {
        this.elective = elective;
    }

    public List<Elective> getUnelective() {
        return unelective;
    }

    public void setUnelective(List<Elective> unelective) {
        this.unelective = unelective;
    }

}
