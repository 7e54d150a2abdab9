/*
 * Exercises the login form and the main screen that a good login opens. Password login and
 * SMS-code login both end in a started main screen. A wrong password leaves the form open, with a
 * toast and no started activity. An empty name is refused by an alert dialog. On the student's
 * main screen the home tab shows three course groups and the fourth tab loads that user's
 * digital-books page, while a teacher's home tab shows study plans. Waits poll conditions, since
 * the portal answers off the main thread.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.HttpUrls;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends PortalTestCase {

    @Test
    public void goodLoginOpensTheMainScreenWithTheHomeAndBooksTabs() throws Exception {
        final MainActivity main = login("student", "123456");
        // the home tab lists the portal's course groups
        waitUntil("the home groups", () -> ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() > 0);
        ViewGroup groups = (ViewGroup) main.findViewById(R.id.ll_view);
        // The first of the three home groups is titled with the new-course string resource.
        assertEquals(3, groups.getChildCount());
        assertEquals(main.getString(R.string.newCourse),
                ((TextView) groups.getChildAt(0).findViewById(R.id.tv_category)).getText().toString());
        // the fourth tab is the digital-books page of this user
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Switching tabs loads the books page through the main looper, and idling it makes the
        // last loaded URL readable.
        shadowOf(Looper.getMainLooper()).idle();
        WebView books = (WebView) main.findViewById(R.id.web_view);
        // Only the prefix up to the user id is compared, so further query parameters such as a
        // token may follow.
        assertTrue(shadowOf(books).getLastLoadedUrl().startsWith(HttpUrls.DIGITAL_BOOKS_URL + "?user_id=1001"));
        assertTrue(page(shadowOf(books).getLastLoadedUrl()).contains("数字图书 - 张三"));
    }

    @Test
    public void aTeachersHomeTabShowsItsStudyPlans() throws Exception {
        final MainActivity main = login("teacher", "123456");
        // The plan section's visibility is polled because plans arrive asynchronously; once it
        // shows, at least one plan must be bound.
        waitUntil("the plans", () -> main.findViewById(R.id.layout_2).getVisibility() == View.VISIBLE);
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void wrongPasswordStaysOnTheFormWithTheMessage() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_name)).setText("student");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.enter).performClick();
        // Any toast ends the wait and its text is not checked; what matters is that no screen was
        // started and the form stays open.
        waitUntil("the refusal", () -> latestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefusedByTheForm() {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_name)).setText("");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.enter).performClick();
        // No wait comes before this check, so the refusal dialog must appear during the click
        // itself.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLoginOpensTheMainScreen() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        // After enter2 is clicked, the name field takes a phone number and the password field
        // takes the code the test portal issued.
        login.findViewById(R.id.enter2).performClick();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        login.findViewById(R.id.tv_code).performClick();
        // portal.lastCode() stays null until the code request reaches the portal, so the code is
        // read only after this wait.
        waitUntil("the code", () -> portal.lastCode() != null);
        ((EditText) login.findViewById(R.id.et_password)).setText(portal.lastCode());
        login.findViewById(R.id.enter).performClick();
        // Peeking leaves the recorded intent in place, so getNextStartedActivity can still read it
        // after the wait.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
