/*
 * Logs in, hosts CategoryFragment in a bare FragmentActivity and waits for its asynchronous loads
 * to fill the subject list. It clicks entries and reads the intent the host was asked to start,
 * then starts CourseListActivity with that same intent to check which course ids it lists. The
 * second test sets the http.proxyPort system property to a port nothing listens on, so the
 * catalogue download fails, and checks that the loading dialog closes.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.CategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The catalogue (a fragment whose back button closes its own host activity). */
public class CategoryFragmentTest extends PortalTestCase {

    /** The course ids a course list shows. */
    static List<Integer> courseIds(CourseListActivity screen) {
        // Each adapter item is cast to DownCourse, so the ids come back in adapter order,
        // including rows that are not on screen.
        ListAdapter a = ((ListView) screen.findViewById(R.id.delListView)).getAdapter();
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < a.getCount(); i++) ids.add(((DownCourse) a.getItem(i)).getId());
        return ids;
    }

    /**
     * Returns the calendar year of the date the given number of days before today. Early in
     * January, five days back already falls in the previous year.
     */
    private static int yearDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.get(Calendar.YEAR);
    }

    @Test
    public void aSubjectOpensItsCoursesAndTheForumItsCoursesByYear() throws Exception {
        login("student", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commitNow();
        final ListView subjects = (ListView) host.findViewById(R.id.listView);
        // A count of 3 is one header row plus the two subjects named in the inline note.
        waitUntil("the first category's subjects", () -> subjects.getAdapter().getCount() == 3); // header, 11, 12
        // Position 1 is the first subject after the header row; the null view and id 0 are not
        // read by the click path.
        subjects.performItemClick(null, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(8, open.getIntExtra("type", 0));
        assertEquals(11, open.getIntExtra("subject_id", 0));
        final CourseListActivity list = start(CourseListActivity.class, open);
        waitUntil("the subject's courses", () -> courseIds(list).equals(Arrays.asList(101, 106)));

        // 高层讲坛 lists its subject's courses by year
        ((GridView) host.findViewById(R.id.gv_category)).performItemClick(null, 3, 0);
        // A count of 2 is the header plus the single subject shown after the grid's fourth cell is
        // picked.
        waitUntil("the forum's subjects", () -> subjects.getAdapter().getCount() == 2);
        subjects.performItemClick(null, 1, 0);
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(12, open.getIntExtra("type", 0));
        assertEquals(401, open.getIntExtra("subject_id", 0));
        final CourseListActivity forum = start(CourseListActivity.class, open);
        final ViewGroup years = (ViewGroup) forum.findViewById(R.id.hsv_content);
        waitUntil("the year tabs", () -> years.getChildCount() > 0);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // The expectation follows the year of a date five days back. If that is still this year,
        // this year's tab lists course 101; otherwise the tab is empty.
        assertEquals(yearDaysAgo(5) == now ? Arrays.asList(101) : Arrays.asList(), courseIds(forum));
        // The tab index is the number of years between now and 400 days ago, which assumes tabs
        // run from this year downward. For example, if this year is Y and 400 days back falls in
        // Y-1, the child at index 1 is clicked.
        years.getChildAt(now - yearDaysAgo(400)).performClick();
        assertEquals(Arrays.asList(104), courseIds(forum));
    }

    @Test
    public void aFailedCatalogueDownloadWithNothingStoredClosesTheLoadingDialog() throws Exception {
        login("student", "123456");
        assertFalse(new File(MyApplication.getUserJsonDir(), "category.json").exists());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final CategoryFragment catalogue = new CategoryFragment();
        // Saves the current proxy port so finally can put it back for later tests.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing the socket at once leaves that port with
        // no listener, so connections through it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, catalogue).commitNow();
            // The error toast shows that the failure handler has run, so the dialog state checked
            // below is the final one.
            waitUntil("the failure", () -> host.getString(R.string.dialog_updating_err).equals(latestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertFalse(catalogue.dialog_loading.isShowing());
    }
}
