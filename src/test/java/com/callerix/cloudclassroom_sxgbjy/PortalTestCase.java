package com.callerix.cloudclassroom_sxgbjy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.ui.LoginActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import portal.Portal;

/** Runs the app under Robolectric with the portal stand-in answering every host through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
    protected static Portal portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        if (portal == null) {
            portal = Portal.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    /** Runs the main looper until the condition holds (background HTTP posts its callbacks there). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    public static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClassName("com.callerix.cloudclassroom_sxgbjy", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The text of the app's latest toast (its toasts carry their own view). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        TextView message = view == null ? null : (TextView) view.findViewById(R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login form and returns the main screen it opens. */
    public static MainActivity login(String name, String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.enter).performClick();
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        return start(MainActivity.class, next == null ? null : new Intent(next));
    }

    /** Asks the portal stand-in directly (e.g. "/device/notice?user_id=1001") and returns its answer. */
    public static String portalAsk(String pathAndQuery) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + portal.port() + pathAndQuery).openConnection(java.net.Proxy.NO_PROXY);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Starts the screen that the given one opened last, after checking it is the expected one. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started from " + from, next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, new Intent(next));
    }
}
