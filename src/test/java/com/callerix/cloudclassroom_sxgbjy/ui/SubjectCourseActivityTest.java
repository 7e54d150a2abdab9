/*
 * Covers the subject screen reached from a home-screen category. tapFirstHomeCategory logs in as
 * student, waits until the category grid's adapter holds 5 entries, taps position 0 and returns
 * the Intent that tap started. The first test follows that Intent to the tab strip and course
 * list, switches tabs, reads the course stored in the local database and checks the course id
 * passed on a list tap. The second test taps the second tab before the first tab's reply has
 * arrived, then has the portal refuse the course request.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;

import org.junit.Test;

import java.util.Arrays;

public class SubjectCourseActivityTest extends PortalTestCase {

    /** Logs in and taps the home screen's first category; returns the screen it starts. */
    private static Intent tapFirstHomeCategory() throws Exception {
        final MainActivity main = login("student", "123456");
        final GridView categories = (GridView) main.findViewById(R.id.myGrid);
        // The adapter is null until the grid is filled, so the null check keeps the poll from
        // throwing while the categories are still loading.
        waitUntil("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 5);
        categories.performItemClick(null, 0, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aHomeCategoryShowsItsSubCategoryTabsAndEachTabsCourses() throws Exception {
        Intent started = tapFirstHomeCategory();
        // getIntExtra falls back to 0 when the extra is absent, so a missing category extra fails
        // here rather than passing as 1.
        assertEquals(1, started.getIntExtra("category", 0));
        final SubjectCourseActivity subject = start(SubjectCourseActivity.class, new Intent(started));

        final ViewGroup tabs = (ViewGroup) subject.findViewById(R.id.showtitle);
        final ListView list = (ListView) subject.findViewById(R.id.listView);
        waitUntil("the first tab's courses", () -> list.getAdapter().getCount() > 0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("理论前沿", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals(Arrays.asList("新时代领导力", "政策解读"), courseNames(list));

        tabs.getChildAt(1).performClick();
        waitUntil("the second tab's courses", () -> courseNames(list).equals(Arrays.asList("党史学习读本")));
        // the tab's courses are stored under its sub-category
        assertEquals(104, MyDbHelper.getInstance(subject).getCourseList(8, 12, null).get(0).getId());

        list.performItemClick(null, 0, 0);
        assertEquals(104, shadowOf(subject).getNextStartedActivity().getIntExtra("course_id", 0));
    }

    @Test
    public void aTabTappedBeforeTheFirstTabsReplyKeepsEachTabsCoursesAndARefusedTabShowsNone() throws Exception {
        final SubjectCourseActivity subject = start(SubjectCourseActivity.class, new Intent(tapFirstHomeCategory()));
        final ViewGroup tabs = (ViewGroup) subject.findViewById(R.id.showtitle);
        final ListView list = (ListView) subject.findViewById(R.id.listView);
        waitUntil("the tabs", () -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick(); // the first tab's courses are still on their way
        // Also waiting for the loading dialog to close means both tabs' replies have been handled
        // before the database is read below.
        waitUntil("the second tab's courses", () -> courseNames(list).equals(Arrays.asList("党史学习读本")) && !subject.dialog_loading.isShowing());
        // Two courses stored under the first tab show that its late reply was still kept, even
        // though the second tab was on screen when it came.
        assertEquals(2, MyDbHelper.getInstance(subject).getCourseList(8, 11, null).size());

        // With the course request answered by status 0, tapping the first tab again must leave the
        // list empty, not keep showing the second tab's course.
        portal.fail("/device/courseBySortId", "{\"status\":0}");
        try {
            tabs.getChildAt(0).performClick();
            waitUntil("the refusal", () -> !subject.dialog_loading.isShowing());
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            portal.fail("/device/courseBySortId", null);
        }
    }
}
