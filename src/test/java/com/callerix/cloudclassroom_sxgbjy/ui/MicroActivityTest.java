/*
 * Checks that the micro-course screen shows its title, lists one subject row with its course count
 * and total hours, and that tapping that row starts the course list with the subject's type and id
 * as extras.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

/** The micro-course subjects (category 41), started with no extras. */
public class MicroActivityTest extends PortalTestCase {

    @Test
    public void theMicroCourseSubjectsAreListedAndOpenTheirCourseList() throws Exception {
        login("student", "123456");
        final MicroActivity micro = start(MicroActivity.class, null);
        assertEquals("微课", ((TextView) micro.findViewById(R.id.tv_title)).getText().toString());
        final ListView subjects = (ListView) micro.findViewById(R.id.listView);
        // The adapter fills after a portal reply, so the test waits for exactly one subject before
        // looking at rows.
        waitUntil("the subjects", () -> subjects.getAdapter().getCount() == 1);
        // Measuring and laying out the list at a fixed 1080 by 1600 size is what creates its child
        // row views; without it getChildAt(0) would return null.
        subjects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        subjects.layout(0, 0, 1080, 1600);
        View row = subjects.getChildAt(0);
        assertEquals("微课精选", ((TextView) row.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("课程数：2", ((TextView) row.findViewById(R.id.tv_course_count)).getText().toString());
        assertEquals("总学时：0.6", ((TextView) row.findViewById(R.id.tv_total_period)).getText().toString());

        subjects.performItemClick(row, 0, 0);
        Intent open = shadowOf(micro).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), open.getComponent().getClassName());
        // Type 8 and subject 4101 are the extras the started CourseListActivity receives for this
        // subject.
        assertEquals(8, open.getIntExtra("type", 0));
        assertEquals(4101, open.getIntExtra("subject_id", 0));
    }
}
