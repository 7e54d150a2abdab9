/*
 * Drives course search from the home search box into SerachActivity. An empty query only toasts
 * and starts nothing, and a name query finds one course. Switching the type dropdown to its second
 * entry searches by lecturer, and tapping the second result must open that course's detail with
 * homeAndSearch set.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SerachActivityTest extends PortalTestCase {

    @Test
    public void theHomeSearchBoxFindsCoursesByNameAndByLecturer() throws Exception {
        MainActivity main = login("student", "123456");
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("检索内容不能为空！", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.ed_search)).setText("领导");
        main.findViewById(R.id.tv_search).performClick();
        // The intent MainActivity tried to start is copied and used to launch SerachActivity, so
        // the results screen gets exactly the extras the home box set.
        final SerachActivity search = start(SerachActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
        final ListView list = (ListView) search.findViewById(R.id.listView);
        waitUntil("the results", () -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("新时代领导力"), courseNames(list));

        // again on the results screen, by lecturer (the type dropdown's second entry)
        search.findViewById(R.id.tv_type).performClick();
        // The dropdown is a PopupWindow, so it is reached through the application's shadow rather
        // than the activity's views.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView typeList = (ListView) types.getContentView().findViewById(R.id.mList);
        // A null view with position 1 selects the second entry, so the listener must act on the
        // position alone.
        typeList.performItemClick(null, 1, 0);
        ((EditText) search.findViewById(R.id.ed_search)).setText("王教授");
        search.findViewById(R.id.tv_search).performClick();
        // The lecturer search must return two courses, in the order asserted below.
        waitUntil("the lecturer's courses", () -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("新时代领导力", "党史学习读本"), courseNames(list));

        // Position 1 is the second result, which must be course 104.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(CourseDetailOneActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("course_id", 0));
        assertEquals(1, detail.getIntExtra("homeAndSearch", 0));
    }
}
