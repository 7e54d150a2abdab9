/*
 * Shows the activity_mu_pdf layout and nothing else; it keeps no state and reads no intent extras.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.Activity;
import android.os.Bundle;

import com.callerix.cloudclassroom_sxgbjy.R;

public class MuPDFActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mu_pdf);
    }

}
