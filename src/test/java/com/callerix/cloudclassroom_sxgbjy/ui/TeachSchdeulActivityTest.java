/*
 * Starts the schedule screen directly with a class_id extra after logging in, then checks the
 * horizontal strip of phase dates and the course list under it. The selected phase is recognised
 * by a text colour equal to the blue1 resource. The tests cover three cases: when every date is
 * past the last phase is selected, a class in progress opens on its next phase, and the strip
 * stays empty when the portal is down.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

public class TeachSchdeulActivityTest extends PortalTestCase {

    @Test
    public void theScheduleShowsTheClassPhasesAndTheCoursesOfTheOneTapped() throws Exception {
        login("student", "123456");
        // nobody starts it: the class id as ClassDetailActivity holds it
        TeachSchdeulActivity schedule = start(TeachSchdeulActivity.class, new Intent().putExtra("class_id", "1"));
        final ViewGroup phases = (ViewGroup) schedule.findViewById(R.id.hsv_content);
        final ListView list = (ListView) schedule.findViewById(R.id.mList);
        // ListView.getChildCount counts rows that are laid out, not adapter items, so it becomes
        // nonzero only once the list has been laid out with data.
        waitUntil("the phases", () -> phases.getChildCount() == 2 && list.getChildCount() > 0);
        assertEquals("03月01日", ((TextView) phases.getChildAt(0)).getText().toString());
        assertEquals("03月02日", ((TextView) phases.getChildAt(1)).getText().toString());
        int checked = schedule.getResources().getColor(R.color.blue1);
        // both dates are past: the last phase is the one shown
        assertEquals(checked, ((TextView) phases.getChildAt(1)).getCurrentTextColor());
        assertEquals(1, list.getChildCount());
        assertEquals("公文写作", ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedule_name)).getText().toString());

        phases.getChildAt(0).performClick();
        // Two rows mean the list has swapped to the first phase's courses; a single row would
        // still be the last phase's.
        waitUntil("the first phase", () -> list.getChildCount() == 2);
        assertEquals(checked, ((TextView) phases.getChildAt(0)).getCurrentTextColor());
        assertEquals("开班仪式", ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedule_name)).getText().toString());
        assertEquals("10:30-12:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_schedule_time)).getText().toString());
    }

    @Test
    public void aClassInProgressOpensOnItsNextPhase() throws Exception {
        login("teacher", "123456");
        // class 2 had a phase yesterday and has the last one tomorrow
        TeachSchdeulActivity schedule = start(TeachSchdeulActivity.class, new Intent().putExtra("class_id", "2"));
        final ViewGroup phases = (ViewGroup) schedule.findViewById(R.id.hsv_content);
        final ListView list = (ListView) schedule.findViewById(R.id.mList);
        waitUntil("the phases", () -> phases.getChildCount() == 2 && list.getChildCount() > 0);
        // Index 1 is tomorrow's phase. The phase at index 0 is already past, so the upcoming one
        // is selected rather than the latest past one.
        assertEquals(schedule.getResources().getColor(R.color.blue1), ((TextView) phases.getChildAt(1)).getCurrentTextColor());
        assertEquals("办公软件实操", ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedule_name)).getText().toString());

        // another class whose schedule does not come shows none, not this one's
        portalDown();
        try {
            final TeachSchdeulActivity other = start(TeachSchdeulActivity.class, new Intent().putExtra("class_id", "1"));
            waitUntil("the failed download", () -> !other.dialog_loading.isShowing());
            // No children means the strip was not filled with class 2's phases from the screen
            // before.
            assertEquals(0, ((ViewGroup) other.findViewById(R.id.hsv_content)).getChildCount());
        } finally {
            portalUp();
        }
    }
}
