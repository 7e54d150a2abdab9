/*
 * Drives the course list screen through its two intent forms. Type 11 with a teacher id lists that
 * teacher's courses and takes the passed name as its title. Type 10 with a subject id and a course
 * id lists the subject's courses with that course preselected. Each check polls until the list has
 * loaded.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

import java.util.Arrays;

/** The course list of one teacher (type 11) and a link into a subject's list at one course (type 10). */
public class CourseListLinksTest extends PortalTestCase {

    @Test
    public void aTeachersCoursesAndASubjectListOpenedAtItsCourse() throws Exception {
        login("student", "123456");
        final CourseListActivity teacher = start(CourseListActivity.class, new Intent()
                .putExtra("type", 11).putExtra("teacher_id", 1).putExtra("teacher_name", "王教授").putExtra("name", "王教授"));
        waitUntil("the teacher's courses", () -> CategoryFragmentTest.courseIds(teacher).equals(Arrays.asList(101, 104)));
        assertEquals("王教授", ((TextView) teacher.findViewById(R.id.tv_title)).getText().toString());

        final CourseListActivity link = start(CourseListActivity.class, new Intent()
                .putExtra("type", 10).putExtra("subject_id", 11).putExtra("courseid", 106).putExtra("name", "课程列表"));
        waitUntil("the subject's courses", () -> CategoryFragmentTest.courseIds(link).equals(Arrays.asList(101, 106)));
        // Course 106 comes second in the loaded list [101, 106], so the preselected row is
        // position 1.
        assertEquals(1, ((ListView) link.findViewById(R.id.delListView)).getSelectedItemPosition());
    }
}
