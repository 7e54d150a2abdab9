package com.callerix.cloudclassroom_sxgbjy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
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
        // each test class starts from the seed data
        if (portal != null) {
            portal.stop();
        }
        portal = Portal.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    /** Sends the app's requests to a closed port, as with no network; portalUp() points them back at the portal. */
    public static void portalDown() {
        System.setProperty("http.proxyPort", "1");
    }

    public static void portalUp() {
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

    /** The course names a course list shows, one per row of its adapter (rows of CourseListAdapter). */
    public static java.util.List<String> courseNames(android.widget.AdapterView<?> list) {
        return rowTexts(list, R.id.course_name);
    }

    /** The text of the view viewId in each row of a list's adapter. */
    public static java.util.List<String> rowTexts(android.widget.AdapterView<?> list, int viewId) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (android.view.ViewGroup) list);
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Posts a form to the portal stand-in directly (e.g. to put back what a test changed); returns the reply. */
    public static String portalPost(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + portal.port() + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** The page a web view of the app loads, fetched as the app's clients fetch it (through the proxy setting). */
    public static String page(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        org.junit.Assert.assertEquals(url, 200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Opens a course's detail screen with the extras its callers put (homeAndSearch=1 from home and search), once shown. */
    public static ActivityController<CourseDetailOneActivity> openCourse(int courseId, boolean homeAndSearch) throws Exception {
        Intent intent = new Intent().putExtra("course_id", courseId);
        if (homeAndSearch) {
            intent.putExtra("homeAndSearch", 1);
        }
        intent.setClassName("com.callerix.cloudclassroom_sxgbjy", CourseDetailOneActivity.class.getName());
        final ActivityController<CourseDetailOneActivity> c = Robolectric.buildActivity(CourseDetailOneActivity.class, intent).setup();
        waitUntil("the course detail", () -> c.get().findViewById(R.id.llView).getVisibility() == View.VISIBLE);
        return c;
    }

    /** The directory row (chapter or item) of the open course showing this name, or null. */
    public static View directoryRow(Activity course, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = (ViewGroup) course.findViewById(R.id.elv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger drags a pull-to-refresh view up from its bottom edge to its top and lets go. */
    public static void dragUp(View pull) {
        long t = android.os.SystemClock.uptimeMillis();
        float h = pull.getHeight();
        for (float[] e : new float[][] {{android.view.MotionEvent.ACTION_DOWN, h - 5}, {android.view.MotionEvent.ACTION_MOVE, h - 60},
                {android.view.MotionEvent.ACTION_MOVE, h - 70}, {android.view.MotionEvent.ACTION_MOVE, 5}, {android.view.MotionEvent.ACTION_UP, 5}}) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 20, (int) e[0], 100, e[1], 0));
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
