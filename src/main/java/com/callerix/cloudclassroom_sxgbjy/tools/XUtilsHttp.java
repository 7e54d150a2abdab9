/*
 * Holds the Activity passed to its constructor and declares nothing else.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Activity;

public class XUtilsHttp {
    private Activity ctx;
    public XUtilsHttp(Activity ctx){
        this.ctx = ctx;
    }
}
