/*
 * Runs the older course screen against a portal that answers one path with a server error page,
 * and checks that both the course fetch and the join end in an error toast. Each test turns the
 * failure on before starting the screen and clears it again in finally, so later tests see the
 * normal portal whether or not the test passed.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

/** The older course screen (CourseDetailActivity): fetching the course and joining it. */
public class CourseDetailActivityTest extends PortalTestCase {

    /**
     * A non-JSON body sent in place of the expected reply; each test gives it to a different
     * endpoint.
     */
    private static final String ERROR_PAGE = "<html><body>500 Internal Server Error</body></html>";

    @Test
    public void anErrorPageInsteadOfTheCourseClosesTheLoadingDialog() throws Exception {
        login("student", "123456");
        portal.fail("/device/course", ERROR_PAGE);
        try {
            final CourseDetailActivity a = start(CourseDetailActivity.class,
                    new Intent().putExtra("course_id", 101).putExtra("homeAndSearch", 1));
            waitUntil("the error toast", () -> a.getString(R.string.network_not_available).equals(latestToast()));
            // The toast alone does not prove the loading dialog was dismissed, so the error path
            // is checked for closing it too.
            assertFalse(a.dialog_loading.isShowing());
        } finally {
            portal.fail("/device/course", null);
        }
    }

    @Test
    public void anErrorPageInsteadOfTheJoinAnswerIsReportedAsAConnectionProblem() throws Exception {
        login("wangwu", "123456");
        portal.fail("/device/course!elective", ERROR_PAGE);
        try {
            final CourseDetailActivity a = start(CourseDetailActivity.class, new Intent().putExtra("course_id", 106));
            a.findViewById(R.id.tv).performClick();
            waitUntil("the error toast", () -> "请检查网络连接！".equals(latestToast()));
        } finally {
            portal.fail("/device/course!elective", null);
        }
    }
}
