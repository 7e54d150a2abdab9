/*
 * Adds RecommendFragment to a logged-in MainActivity and checks its banner. Once loaded there are
 * three rows and two dot indicators, and tapping each created banner page starts either a course
 * detail or a subject's course list. A second test stores a truncated page, removes the network,
 * and expects the banner to have no adapter.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.RecommendFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The older home page (it casts its host to MainActivity), with its banner. */
public class RecommendFragmentTest extends PortalTestCase {

    @Test
    public void theBannerOpensACourseOrASubjectsList() throws Exception {
        MainActivity main = login("student", "123456");
        RecommendFragment home = new RecommendFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        final View page = home.getView();
        final ViewPager banner = (ViewPager) page.findViewById(R.id.vp);
        // A set adapter plus three rows in ll_view marks the end of loading.
        waitUntil("the banner and rows", () -> banner.getAdapter() != null && ((ViewGroup) page.findViewById(R.id.ll_view)).getChildCount() == 3);
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_dot)).getChildCount());

        // Laying out the pager at a fixed size creates its page views; only created pages are
        // clicked in the loop.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 540);
        // A set is compared so the order of the pager's children does not matter.
        Set<String> opened = new HashSet<String>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.iv_hotinfo).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(CourseDetailOneActivity.class.getName())) {
                // Course targets record the course id and the homeAndSearch flag; other targets
                // record the short class name, type, subject id and name.
                opened.add("course " + next.getIntExtra("course_id", 0) + " " + next.getIntExtra("homeAndSearch", 0));
            } else {
                opened.add(next.getComponent().getShortClassName() + " " + next.getIntExtra("type", 0) + " "
                        + next.getIntExtra("subject_id", 0) + " " + next.getStringExtra("name"));
            }
        }
        // One page must open course 101 with homeAndSearch 1, and the other the course list for
        // type 8 and subject 21 with its name.
        assertEquals(new HashSet<String>(Arrays.asList("course 101 1", ".ui.CourseListActivity 8 21 经济发展")), opened);
    }

    @Test
    public void offlineACutOffStoredPageShowsNoBanner() throws Exception {
        MainActivity main = login("student", "123456");
        // The stored page ends right after the banner array opens, so it is not complete JSON.
        Files.write(new File(MyApplication.getUserJsonDir(), "recommendJson.json").toPath(), "{\"status\":1,\"recommend_big\":[".getBytes("UTF-8"));
        // With no active network the fragment has only the stored page; it must end up with no
        // banner adapter.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecommendFragment home = new RecommendFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertNull(((ViewPager) home.getView().findViewById(R.id.vp)).getAdapter());
    }
}
