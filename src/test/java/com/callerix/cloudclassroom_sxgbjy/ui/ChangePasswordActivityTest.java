/*
 * Logs in as seeded user 1003 and checks that the settings button only shows a toast and starts
 * nothing. It then drives ChangePasswordActivity through a mismatched submission and a matching
 * one. After the change, the login form must be pre-filled with the new password and the old one
 * must be refused. The portal is shared by all tests, so finally changes the password back through
 * the portal's own request. That request needs the password the portal holds at that moment.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ChangePasswordActivityTest extends PortalTestCase {

    /**
     * Fills the old, new and repeated fields, then presses the change button; the caller checks
     * what the click led to.
     */
    private static void fill(ChangePasswordActivity screen, String old, String pw, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(pw);
        ((EditText) screen.findViewById(R.id.again_password)).setText(again);
        screen.findViewById(R.id.Change_password).performClick();
    }

    /** Puts wangwu's seeded password back through the portal's own request. */
    private static void restore(String current) throws Exception {
        // Posts straight to the local portal port rather than through the app, so the restore does
        // not depend on the app's state.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + portal.port() + "/device/change_password").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // Both values are sent DES-encrypted and URL-encoded: first the password currently held,
        // then the seeded 123456.
        out.write(("user_id=1003&old_password=" + URLEncoder.encode(DesUtil.encrypt(current), "UTF-8")
                + "&new_password=" + URLEncoder.encode(DesUtil.encrypt("123456"), "UTF-8")).getBytes("UTF-8"));
        out.close();
        // Reading the response code makes the request complete before the method returns.
        c.getResponseCode();
    }

    @Test
    public void theChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        SetActivity set = SetActivityTest.openSettings(login("wangwu", "123456"));
        set.findViewById(R.id.btn1).performClick(); // the settings button only says "not here"
        assertEquals("目前不允许密码修改，请在电脑端进行密码修改", latestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        final ChangePasswordActivity screen = start(ChangePasswordActivity.class, null);
        try {
            fill(screen, "123456", "654321", "654322"); // the two new ones differ: refused at once
            // When the two new passwords differ, the refusal is an alert dialog shown right away,
            // without waiting on the portal.
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            fill(screen, "123456", "654321", "654321");
            // The screen finishes only once the change has been accepted, so isFinishing marks
            // success.
            waitUntil("the change", screen::isFinishing);
            assertEquals(screen.getString(R.string.change_password_ok), latestToast());

            LoginActivity form = start(LoginActivity.class, null); // pre-filled with the new one
            assertEquals("654321", ((EditText) form.findViewById(R.id.et_password)).getText().toString());
            // Logs in with the new password so the stored credentials match it before the old one
            // is tried.
            login("wangwu", "654321");
            final LoginActivity old = start(LoginActivity.class, null);
            ((EditText) old.findViewById(R.id.et_password)).setText("123456");
            old.findViewById(R.id.enter).performClick();
            // Refusal is detected by the portal's error text appearing as the latest toast.
            waitUntil("the refusal", () -> "用户名或密码错误".equals(latestToast()));
            // No activity was started, so the rejected login went no further than the form.
            assertTrue(shadowOf(old).getNextStartedActivity() == null);
        } finally {
            restore("654321");
        }
    }
}
