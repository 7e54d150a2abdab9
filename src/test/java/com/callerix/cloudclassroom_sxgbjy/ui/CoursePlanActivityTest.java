/*
 * Logs in as a teacher and walks from the home tab's plan list into the course plan screen. A row
 * click only records a started intent on the main screen, so each screen is built by copying that
 * intent into a new CoursePlanActivity. The first plan has no sub-plans and opens its course list
 * directly. The second unfolds a nested list, and that list's first entry opens its own courses.
 * Both lists are awaited because their adapters are set only once the portal has answered.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class CoursePlanActivityTest extends PortalTestCase {

    @Test
    public void aTeachersPlanAndASubPlanListTheirCourses() throws Exception {
        final MainActivity main = login("teacher", "123456");
        final RecyclerView plans = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Two plans must be bound before the view holders at positions 0 and 1 can be looked up.
        waitUntil("the plans", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        // Runs posted work on the main looper for 100 ms so the rows are laid out before their
        // view holders are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // a plan without sub-plans opens its course list at once
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        CoursePlanActivity plan = start(CoursePlanActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
        final ListView list = (ListView) plan.findViewById(R.id.listView);
        waitUntil("the plan's courses", () -> list.getAdapter() != null);
        assertEquals("年度必修学习计划", ((TextView) plan.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("新时代领导力", "党史学习读本"), courseNames(list));
        // Row 1 is the second course, and its id is expected in the course_id extra of the intent
        // the click starts.
        list.performItemClick(list, 1, 0);
        assertEquals(104, shadowOf(plan).getNextStartedActivity().getIntExtra("course_id", 0));

        // a plan with sub-plans unfolds them; a sub-plan opens its own courses
        View row = plans.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.layout).performClick();
        RecyclerView subPlans = (RecyclerView) row.findViewById(R.id.recyclerView);
        // The looper is advanced after the click so any work the click posted has run before the
        // sub-plan list's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, subPlans.getVisibility());
        subPlans.findViewHolderForAdapterPosition(0).itemView.performClick();
        CoursePlanActivity sub = start(CoursePlanActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
        final ListView subList = (ListView) sub.findViewById(R.id.listView);
        waitUntil("the sub-plan's courses", () -> subList.getAdapter() != null);
        assertEquals("经济专题", ((TextView) sub.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("数字经济概论", "公文写作"), courseNames(subList));
    }
}
