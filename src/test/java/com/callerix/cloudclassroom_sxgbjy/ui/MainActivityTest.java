/*
 * Covers the main screen after login against the test portal: stored enrolments and notices, the
 * home grid, presence reporting, status checks on restart and removal of the old app folder. Most
 * tests log in through the form. Tests that must drive pause, stop, restart and destroy use
 * loginController, which keeps the screen's ActivityController. Presence is simulated by setting
 * the process importance in the shadow activity manager before lifecycle steps or a screen-off
 * broadcast. Tests that make the portal fail, stall or disable an account undo it in a finally
 * block, so later tests see a normal portal.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.RecommendCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's start-up, the home grid, presence, screen-off, old-folder cleanup. */
public class MainActivityTest extends PortalTestCase {

    @Test
    public void startUpStoresTheUsersCoursesAndNoticesAndShowsTheUnreadBadge() throws Exception {
        final MainActivity main = login("student", "123456");
        waitUntil("the notice badge", () -> main.findViewById(R.id.badgeView).getVisibility() == View.VISIBLE);
        // Two unread notices show as the badge text 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.badgeView)).getText().toString());
        // Notices are read back by the main screen's system_uuid; the first stored entry has id 2.
        List<Notice> notices = main.dbHelper.getNoticeList(main.system_uuid);
        assertEquals(2, notices.get(0).getId());
        // Enrolments are stored after the login reply, so the count of three is awaited before the
        // sorted ids are compared.
        waitUntil("the enrolments", () -> enrolments(main).size() == 3);
        assertEquals("[101, 103, 104]", enrolments(main).toString());
        // Course rows are stored alongside the enrolments, so course 103 can be looked up by id.
        assertEquals("法治政府建设", main.dbHelper.findCourseById(103).getCourse_name());
    }

    @Test
    public void aLaterStartReplacesTheLocalEnrolments() throws Exception {
        final MainActivity first = login("student", "123456");
        waitUntil("the enrolments", () -> enrolments(first).size() == 3);
        // An extra enrolment for course 102, which the portal does not list, is saved locally
        // before the second start.
        User_Course stale = new User_Course();
        stale.setCourse_id(102);
        first.dbUtil.save(stale);
        final MainActivity again = start(MainActivity.class, null);
        // The wait ends only once 102 is gone, and the list must then equal exactly the portal's
        // three ids.
        waitUntil("the replaced enrolments", () -> !enrolments(again).contains(102));
        assertEquals("[101, 103, 104]", enrolments(again).toString());
        assertEquals("新时代领导力", again.dbHelper.findCourseById(101).getCourse_name());
    }

    @Test
    public void aDisabledAccountIsLoggedOutWhenTheMainScreenStartsAgain() throws Exception {
        ActivityController<MainActivity> controller = loginController("wangwu");
        final MainActivity main = controller.get();
        // User 1003 must be online first, so that the later offline wait reflects the logout.
        waitUntil("online", () -> portal.isOnline(1003));
        // The portal now treats the account as inactive for the status check made on restart.
        portal.setActive(1003, false);
        try {
            // Pause, stop and restart drive the main screen's restart path, where the disabled
            // account is expected to be noticed.
            controller.pause().stop().restart();
            waitUntil("the logout", main::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Logout clears the stored user_id in the config preferences, so the lookup falls back
            // to null.
            assertNull(main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", null));
            waitUntil("offline", () -> !portal.isOnline(1003));
        } finally {
            // Reactivating the account in finally keeps user 1003 usable for other tests even when
            // an assertion fails.
            portal.setActive(1003, true);
        }
    }

    @Test
    public void aStatusReplyThatIsNoNumberLeavesTheUserIn() throws Exception {
        ActivityController<MainActivity> controller = loginController("wangwu");
        // The status endpoint now answers with an HTML body instead of a number.
        portal.fail("/device/user_status", "<html>502 Bad Gateway</html>");
        try {
            controller.pause().stop().restart();
            // There is no signal that the reply has been handled, so the test waits a fixed 1.5 s
            // before checking the screen is still open.
            final long end = System.currentTimeMillis() + 1500;
            waitUntil("the status reply", () -> System.currentTimeMillis() > end);
            assertFalse(controller.get().isFinishing());
        } finally {
            // Passing null removes the forced reply for this endpoint.
            portal.fail("/device/user_status", null);
        }
    }

    @Test
    public void theHomeGridShowsThePortalsCategoriesAndEachGroupItsCourses() throws Exception {
        final MainActivity main = login("student", "123456");
        waitUntil("the categories", () -> ((GridView) main.findViewById(R.id.myGrid)).getAdapter() != null);
        GridView grid = (GridView) main.findViewById(R.id.myGrid);
        // Names are read by building each item's view from the adapter, so the five categories are
        // seen in adapter order.
        assertEquals("[理论学习, 经济管理, 综合素养, 高层讲坛, 微课]", texts(grid, R.id.tv_cate).toString());
        // Child 1 of the home groups is the hot-course group.
        View hot = ((ViewGroup) main.findViewById(R.id.ll_view)).getChildAt(1);
        assertEquals(main.getString(R.string.hotCourse), ((TextView) hot.findViewById(R.id.tv_category)).getText().toString());
        GridView hotCourses = (GridView) hot.findViewById(R.id.gv_course);
        assertEquals("党史学习读本", texts(hotCourses, R.id.tv_coursename).get(0));
        // The time field of a hot-course cell holds a learner count, made of digits followed by a
        // fixed suffix.
        assertTrue(texts(hotCourses, R.id.tv_create_time).get(0).matches("\\d+人在学"));
    }

    @Test
    public void offlineACutOffStoredHomePageShowsNoCategories() throws Exception {
        MainActivity main = login("student", "123456");
        waitUntil("the categories", () -> ((GridView) main.findViewById(R.id.myGrid)).getAdapter() != null);
        // A truncated home-page JSON is written under the user's JSON folder, and the network is
        // removed. The new main screen can then only read the stored copy, and since it fails to
        // parse the grid gets no adapter.
        Files.write(new File(MyApplication.getUserJsonDir(), "recommendcourseJson.json").toPath(), "{\"status\":1,\"category\":[".getBytes("UTF-8"));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity again = start(MainActivity.class, null);
        assertNull(((GridView) again.findViewById(R.id.myGrid)).getAdapter());
    }

    @Test
    public void theHomePagesAnswerAfterTheMainScreenIsGoneIsIgnored() throws Exception {
        ActivityController<MainActivity> controller = loginController("student");
        waitUntil("the categories", () -> ((GridView) controller.get().findViewById(R.id.myGrid)).getAdapter() != null);
        // The first fragment is the home page; it is kept so its loading dialog can be read after
        // the screen is gone.
        final RecommendCategoryFragment home = (RecommendCategoryFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The proxy port is saved so it can be restored in finally; pointing it at a bound socket
        // that never answers leaves the next request pending.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket stalled = new ServerSocket(0)) {
            // the home page asks again on start; the answer is still out when the screen is closed
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            controller.pause().stop().restart();
            // The dialog still showing proves the restart's request is in flight when the screen
            // is stopped and destroyed.
            assertTrue(home.dialog_loading.isShowing());
            controller.stop().destroy();
        } finally {
            // Restoring the port lets later requests, and other tests, reach the portal again.
            System.setProperty("http.proxyPort", port);
        }
        // the request fails now, and its answer reaches the detached home page
        waitUntil("the answer", () -> !home.dialog_loading.isShowing());
    }

    @Test
    public void theUserIsOnlineWhileTheAppIsInFrontAndOfflineInTheBackground() throws Exception {
        ActivityController<MainActivity> controller = loginController("student");
        waitUntil("online", () -> portal.isOnline(1001));
        // With cached importance, stopping the screen is taken as the app going to the background.
        setImportance(controller.get(), RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        waitUntil("offline", () -> !portal.isOnline(1001));
        // the app marks itself offline only when the del_user reply is handled
        waitUntil("the reply", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("HttpUtils") && t.getState() == Thread.State.RUNNABLE));
        // Drains the main looper so the handled del_user reply takes effect before the app returns
        // to the front.
        shadowOf(Looper.getMainLooper()).idle();
        setImportance(controller.get(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Foreground importance followed by restart and resume stands for the app coming back to
        // the front.
        controller.restart().resume();
        waitUntil("online again", () -> portal.isOnline(1001));
    }

    @Test
    public void turningTheScreenOffReportsTheUserOffline() throws Exception {
        final MainActivity main = login("student", "123456");
        waitUntil("online", () -> portal.isOnline(1001));
        // TOP_SLEEPING importance, as with the screen off, is set before the screen-off broadcast
        // is sent.
        setImportance(main, RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING);
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitUntil("offline", () -> !portal.isOnline(1001));
    }

    @Test
    public void theOldAppFolderIsRemovedAtStartAndTheWorkingFolderKept() throws Exception {
        // A nested file inside MyApplication.deleteFile makes sure the whole tree must be removed,
        // not just an empty folder.
        File old = new File(MyApplication.deleteFile, "1001/Course/C101/1.mp4");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        // Starting the login screen alone is enough for the removal, and the working rootFile
        // folder must still exist afterwards.
        start(LoginActivity.class, null);
        assertFalse(MyApplication.deleteFile.exists());
        assertTrue(MyApplication.rootFile.isDirectory());
    }

    /**
     * Collects the stored enrolment course ids and sorts them, so comparisons do not depend on
     * database row order.
     */
    private static List<Integer> enrolments(MainActivity main) {
        List<Integer> ids = new ArrayList<Integer>();
        for (User_Course uc : main.dbHelper.getUserCourseList()) {
            ids.add(uc.getCourse_id());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Builds each item's view from the adapter with no recycled view and reads the text of the
     * given id, so items not laid out are read too.
     */
    private static List<String> texts(GridView grid, int id) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Replaces the shadow's process list with one entry for this package and pid at the given
     * importance.
     */
    private static void setImportance(Context context, int importance) {
        RunningAppProcessInfo app = new RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null);
        app.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
    }

    /** Logs in through the form and builds the main screen it opens, keeping its lifecycle in hand. */
    private static ActivityController<MainActivity> loginController(String name) throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.enter).performClick();
        // Peeking leaves the intent recorded, so getNextStartedActivity can take it on the next
        // line.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // setup runs create through resume, so the returned controller holds a resumed main screen
        // ready for further lifecycle steps.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }
}
