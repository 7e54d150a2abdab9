/*
 * Drives the study-record screen against the test portal. openRecord logs in as wangwu and
 * switches the main screen's tab host to index 1. It then runs queued main-thread work, taps the
 * record entry and starts the activity that tap asked for. One test checks the displayed name,
 * this year's zero total and the hours of a year 400 days back. The other has the portal answer
 * the record request with an HTML error page and expects the data-error toast.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

import java.util.Calendar;

public class StudyFilesActivityTest extends PortalTestCase {

    /** Logs in and opens the study record from the learning centre tab. */
    private static StudyFilesActivity openRecord() throws Exception {
        MainActivity main = login("wangwu", "123456");
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_studyfiles).performClick();
        return start(StudyFilesActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void theStudyRecordShowsTheHoursThePortalCountsForTheChosenYear() throws Exception {
        final StudyFilesActivity record = openRecord();
        assertEquals("王五", ((TextView) record.findViewById(R.id.tv_edit)).getText().toString());
        final TextView required = (TextView) record.findViewById(R.id.tv_bixiuhours);
        final TextView elective = (TextView) record.findViewById(R.id.tv_xuanxiuhours);
        final TextView total = (TextView) record.findViewById(R.id.tv_totalhours);
        // this year: nothing studied yet
        waitUntil("this year's record", () -> total.getText().toString().equals("0.0"));
        // the seeded study 400 days ago: 360 s of a required and 720 s of an elective course
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_YEAR, -400);
        // The tab index is the number of calendar years between now and 400 days ago. Until about
        // the first days of February, 400 days back lands two years earlier, so the index is 2;
        // later in the year it is 1. The test takes the current year's tab to be child 0.
        int tab = Calendar.getInstance().get(Calendar.YEAR) - then.get(Calendar.YEAR);
        ViewGroup tabs = (ViewGroup) record.findViewById(R.id.hsv_content);
        assertEquals(then.get(Calendar.YEAR) + "年", ((TextView) tabs.getChildAt(tab).findViewById(R.id.tv)).getText().toString());
        tabs.getChildAt(tab).performClick();
        // The hours are seconds divided by 3600 and shown to one decimal: 360 / 3600 = 0.1
        // required, 720 / 3600 = 0.2 elective.
        waitUntil("that year's record", () -> required.getText().toString().equals("0.1"));
        assertEquals("0.2", elective.getText().toString());
        // the total shows to one decimal place like its parts, not 0.30000000000000004
        assertEquals("0.3", total.getText().toString());
    }

    @Test
    public void anErrorPageInsteadOfTheRecordShowsTheErrorToast() throws Exception {
        // A body given to portal.fail replaces this route's reply. The finally block passes null
        // to undo it, so the error page does not reach other tests.
        portal.fail("/device/user_record", "<html><body>500 Internal Server Error</body></html>");
        try {
            final StudyFilesActivity record = openRecord();
            waitUntil("the error toast", () -> record.getString(R.string.getdata_err).equals(latestToast()));
        } finally {
            portal.fail("/device/user_record", null);
        }
    }
}
