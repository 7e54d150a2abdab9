/*
 * Carries a list of Scorm items alongside a single Scorm, with no link kept between the two, and
 * either may be null.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

public class Directory {
    private List<Scorm> mScorms;
    private Scorm mScorm;

    public Scorm getmScorm() {
        return mScorm;
    }

    public void setmScorm(Scorm mScorm) {
        this.mScorm = mScorm;
    }

    public List<Scorm> getmScorms() {
        return mScorms;
    }

    public void setmScorms(List<Scorm> mScorms) {
        this.mScorms = mScorms;
    }
}
