/*
 * Hosts a MyClassFragment in the main activity's content view and checks the class list for a
 * student. The exam button of a joined class opens the exam page in LocalWebActivity. After
 * switching to all classes, each row's button shows the sign-up state through its background
 * drawable. row finds a laid-out row by its title text, or null when none matches. background
 * reads the resource id the button's background was created from, which is how the tests tell the
 * button states apart.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;

import org.junit.Test;

public class MyClassFragmentTest extends PortalTestCase {

    /** Nothing hosts the fragment: it goes into the main screen as its tab fragments do. */
    static MyClassFragment host(MainActivity main) {
        MyClassFragment classes = new MyClassFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as host
        // returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classes).commitNow();
        return classes;
    }

    static View row(ListView list, String className) {
        // Only rows currently laid out are searched, so a row scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (className.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static int background(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aStudentSeesMyClassWithItsExamAndSignsUpForAnotherClass() throws Exception {
        MainActivity main = login("student", "123456");
        MyClassFragment classes = host(main);
        final ListView list = (ListView) classes.getView().findViewById(R.id.list);
        waitUntil("my classes", () -> list.getChildCount() == 1);
        View mine = row(list, "中青年干部培训班");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_apply).getVisibility());
        assertEquals(R.drawable.btn_exam, background(mine.findViewById(R.id.btn_apply)));
        mine.findViewById(R.id.btn_apply).performClick();
        LocalWebActivity exam = follow(main, LocalWebActivity.class);
        assertEquals("考试中心", ((TextView) exam.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) exam.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The url itself is the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.contains("user_id=1001") && url.contains("class_id=1"));
        assertTrue(page(url).contains("中青年干部培训班 在线考试 - 张三"));

        // This control switches the list from my classes to all classes; the count going from 1 to
        // 2 confirms the switch.
        classes.getView().findViewById(R.id.relativeLayout03).performClick();
        waitUntil("all classes", () -> list.getChildCount() == 2);
        View passed = row(list, "中青年干部培训班").findViewById(R.id.btn_apply);
        assertEquals(R.drawable.btn_pass, background(passed));
        // a passed sign-up is only a state: its button does nothing
        passed.performClick();
        // Idling lets any work the click posted run before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        View other = row(list, "信息化能力提升班");
        assertEquals(R.drawable.btn_enroll, background(other.findViewById(R.id.btn_apply)));
        other.findViewById(R.id.btn_apply).performClick();
        // The row is looked up again on each poll, since the list may rebuild its row views after
        // the sign-up reply.
        waitUntil("the pending sign-up", () -> background(row(list, "信息化能力提升班").findViewById(R.id.btn_apply)) == R.drawable.btn_pending);
    }
}
