/*
 * Checks that two entry points open the local web screen at a user-specific URL, and that the test
 * portal serves a matching page there. One entry point is the course detail's exam icon, the other
 * the collection row on the main screen's second tab. Each click records an intent, which is
 * replayed into a new LocalWebActivity. The URL last loaded into that screen's WebView must be the
 * configured base URL with the user id appended, plus either the course id or the user's token.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.HttpUrls;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

/** The web pages: a course's exam and the book collection. */
public class LocalWebActivityTest extends PortalTestCase {

    @Test
    public void aCoursesExamButtonOpensItsExamPage() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity detail = start(CourseDetailOneActivity.class, new Intent().putExtra("course_id", 101));
        // The click waits until the exam icon turns visible, which happens only after the course
        // detail has loaded.
        waitUntil("the exam button", () -> detail.findViewById(R.id.iv_exam).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_exam).performClick();
        LocalWebActivity exam = start(LocalWebActivity.class, new Intent(shadowOf(detail).getNextStartedActivity()));
        assertEquals("课程考试", ((TextView) exam.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) exam.findViewById(R.id.web_view)).getLastLoadedUrl();
        // User 1001 is the student logged in above, and 101 is the course passed in the starting
        // intent.
        assertEquals(HttpUrls.COURSE_EXAM_URL + "?user_id=1001&course_id=101", url);
        // the portal answers it with that course's exam for this user
        assertTrue(page(url).contains("新时代领导力 课程考试 - 张三"));
    }

    @Test
    public void theBookCollectionOpensTheBooksPage() throws Exception {
        MainActivity main = login("student", "123456");
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Idling the main looper lets the tab switch finish before the collection row is looked up
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_collect).performClick();
        LocalWebActivity books = start(LocalWebActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
        assertEquals(main.getString(R.string.book_collect), ((TextView) books.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) books.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The token u-1001 is the one the test portal issues to user 1001, so the URL carries both
        // the id and the session token.
        assertEquals(HttpUrls.DIGITAL_BOOKS_URL + "?user_id=1001&token=u-1001", url);
        assertTrue(page(url).contains("数字图书 - 张三"));
    }
}
