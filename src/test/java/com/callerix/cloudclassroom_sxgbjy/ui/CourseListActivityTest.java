/*
 * Opens the course list screen the way the app does: it taps a home row's more arrow or a learning
 * centre row in MainActivity, then starts the intent that tap fired. The lists are then checked
 * against the test portal, the local database and files on disk. The tests cover the new, hot and
 * best lists with their period and date pickers, reloading after a second list screen closed, the
 * user's compulsory, elective and finished courses with swipe-to-leave, and the downloads edit
 * mode, which deletes rows together with their files. waitForReply takes the closing of the
 * loading dialog as the sign that a reply has arrived.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CourseListActivityTest extends PortalTestCase {

    /** Taps the "more" arrow of the home row `row` and opens the list it starts. */
    private static CourseListActivity more(MainActivity main, int row) {
        ((ViewGroup) main.findViewById(R.id.ll_view)).getChildAt(row).findViewById(R.id.iv_more).performClick();
        // The fired intent is copied and started, so the list receives the same extras as in the
        // app.
        return start(CourseListActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
    }

    /**
     * Every list kind here, including the swipe and edit ones, is read through R.id.delListView.
     */
    private static AdapterView<?> list(CourseListActivity screen) {
        return (AdapterView<?>) screen.findViewById(R.id.delListView);
    }

    private static void waitForReply(final CourseListActivity screen) throws Exception {
        // The condition holds as soon as the dialog is closed, so it only waits when the dialog is
        // showing at the time of the call.
        waitUntil("the list's reply", () -> !screen.dialog_loading.isShowing());
    }

    @Test
    public void theMoreListsOfTheHomeRowsShowNewHotAndBestCourses() throws Exception {
        final MainActivity main = login("student", "123456");
        // There are three home rows, indexed 0 new, 1 hot and 2 best, which are the row numbers
        // passed to more().
        waitUntil("the home rows", () -> ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() == 3);

        // hot: every course, most elected first
        CourseListActivity hot = more(main, 1);
        waitForReply(hot);
        assertEquals("热门课程", ((TextView) hot.findViewById(R.id.tv_title)).getText().toString());
        List<String> all = courseNames(list(hot)), counts = rowTexts(list(hot), R.id.tv_elective_count);
        assertEquals(new HashSet<String>(Arrays.asList("党史学习读本", "数字经济概论", "网络安全常识", "新时代领导力", "法治政府建设",
                "公文写作", "政策解读")), new HashSet<String>(all));
        // Neighbouring counts are compared pairwise, each at least the next; for example 12, 9, 9,
        // 3 passes.
        for (int i = 1; i < counts.size(); i++)
            assertTrue(Integer.parseInt(counts.get(i - 1).replace("人在学", "")) >= Integer.parseInt(counts.get(i).replace("人在学", "")));
        // Upload texts come in the same row order as all, so index i pairs a course name with its
        // upload text for the month check below.
        List<String> uploaded = rowTexts(list(hot), R.id.course_time);

        // best: the portal's picks, also kept as the local channel 3
        CourseListActivity best = more(main, 2);
        waitForReply(best);
        assertEquals(Arrays.asList("新时代领导力", "公文写作", "网络安全常识"), courseNames(list(best)));
        // The picks are also stored locally, and this local query returns one row for each of the
        // three.
        assertEquals(3, MyDbHelper.getInstance(best).getCourseList(7, 0, null).size());

        // new: the last 30 days, newest first; the period picker widens it to 60 days
        CourseListActivity fresh = more(main, 0);
        waitForReply(fresh);
        assertEquals(Arrays.asList("网络安全常识", "新时代领导力", "法治政府建设", "公文写作"), courseNames(list(fresh)));
        ((AdapterView<?>) fresh.findViewById(R.id.times_riqi)).performItemClick(null, 1, 0);
        waitForReply(fresh);
        assertEquals(Arrays.asList("网络安全常识", "新时代领导力", "法治政府建设", "公文写作", "数字经济概论"), courseNames(list(fresh)));

        // the year/month picker: this month's uploads
        fresh.findViewById(R.id.btn_select).performClick();
        waitForReply(fresh);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.times_date).getVisibility());
        // Index 0 of each DateUtil array is taken as the current year and month. The expected
        // names are the hot list's courses whose upload text starts with that prefix.
        String month = DateUtil.Arr_YearsDate()[0] + "-" + DateUtil.Arr_MonthDate()[0];
        List<String> thisMonth = new ArrayList<String>();
        for (int i = 0; i < all.size(); i++) if (uploaded.get(i).startsWith("上传：" + month)) thisMonth.add(all.get(i));
        List<String> shown = courseNames(list(fresh));
        // Equal size plus containment makes the two lists hold the same names, given distinct
        // course names.
        assertEquals(thisMonth.size(), shown.size());
        assertTrue(thisMonth.containsAll(shown));
    }

    @Test
    public void aListShownAgainAfterASecondOneClosedReloads() throws Exception {
        final MainActivity main = login("student", "123456");
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_bixiu).performClick();
        Intent intent = new Intent(shadowOf(main).getNextStartedActivity());
        // Both screens are built by hand so their lifecycles can be driven: the first is stopped
        // while the second runs and is destroyed.
        ActivityController<CourseListActivity> first = Robolectric.buildActivity(CourseListActivity.class, intent).setup();
        waitForReply(first.get());
        first.pause().stop();
        ActivityController<CourseListActivity> second = Robolectric.buildActivity(CourseListActivity.class, new Intent(intent)).setup();
        waitForReply(second.get());
        second.pause().stop().destroy();
        // Bringing the first screen back must load again and fill its list, and the static
        // mHandler must still be set after the second instance was destroyed.
        first.restart().resume();
        waitForReply(first.get());
        assertEquals(Arrays.asList("新时代领导力"), courseNames(list(first.get())));
        assertTrue(CourseListActivity.mHandler != null);
    }

    @Test
    public void aMonthTappedAfterAnEarlierYearAndThePeriodPickerIsOfThisYear() throws Exception {
        final MainActivity main = login("student", "123456");
        waitUntil("the home rows", () -> ((ViewGroup) main.findViewById(R.id.ll_view)).getChildCount() == 3);
        CourseListActivity fresh = more(main, 0);
        waitForReply(fresh);
        fresh.findViewById(R.id.btn_select).performClick();
        waitForReply(fresh);
        ((AdapterView<?>) fresh.findViewById(R.id.times_year)).performItemClick(null, 1, 1);
        waitForReply(fresh);
        fresh.findViewById(R.id.btn_select).performClick();
        waitForReply(fresh);
        fresh.findViewById(R.id.btn_select).performClick();
        waitForReply(fresh);
        // The file is named after the current year-month plus _newcourse.json. Deleting it and
        // then seeing it written again shows that the month tap queried this year, not the earlier
        // year picked before.
        File thisMonth = new File(MyApplication.getUserJsonDir(), DateUtil.Arr_YearsDate()[0] + "-" + DateUtil.Arr_MonthDate()[0] + "_newcourse.json");
        assertTrue(thisMonth.delete());
        ((AdapterView<?>) fresh.findViewById(R.id.times_month)).performItemClick(null, 0, 0);
        waitForReply(fresh);
        assertTrue(thisMonth.exists());
    }

    /** Taps a row of the learning centre (tab 1) and opens the list it starts. */
    private static CourseListActivity learnCenter(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        return start(CourseListActivity.class, new Intent(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void myCoursesListCompulsoryElectiveAndFinishedAndASwipeLeavesAnElective() throws Exception {
        final MainActivity main = login("student", "123456");
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            CourseListActivity compulsory = learnCenter(main, R.id.rl_bixiu);
            waitForReply(compulsory);
            // In these lists tv_edit shows the user's real name.
            assertEquals("张三", ((TextView) compulsory.findViewById(R.id.tv_edit)).getText().toString());
            assertEquals(Arrays.asList("新时代领导力"), courseNames(list(compulsory)));
            // The percentage is shown with one decimal, so 10 of 30 (0.333…) reads 33.3%.
            assertEquals("33.3%", rowTexts(list(compulsory), R.id.tv_progress).get(0));   // 10 of 30 minutes
            CourseListActivity finished = learnCenter(main, R.id.rl_yiwancheng);
            waitForReply(finished);
            assertEquals(Arrays.asList("党史学习读本"), courseNames(list(finished)));

            final CourseListActivity elective = learnCenter(main, R.id.rl_xuanxiu);
            waitForReply(elective);
            assertEquals(Arrays.asList("法治政府建设"), courseNames(list(elective)));
            // swipe the row to the left: its delete button shows; tap it and confirm in the sheet
            final ListView rows = (ListView) list(elective);
            // Idling lets the list lay out its rows, so getChildAt(0) and its size are real.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = rows.getChildAt(0);
            // The touch starts 10 px inside the row's right edge at mid-height and moves left to
            // half that x within 100 ms, which is a left swipe.
            float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 2, y, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 2, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View delete = rows.getChildAt(0).findViewById(R.id.delete_action);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            // The confirmation is a dialog sheet, and actionsheet_delete confirms the leave.
            ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_delete).performClick();
            waitUntil("the leave", () -> rows.getAdapter().getCount() == 0);
            assertEquals("退选课程成功", latestToast());
            MyDbHelper db = MyDbHelper.getInstance(elective);
            assertFalse(db.isUserCourseHave(103));
            assertEquals(7, db.getElectiveCount(103));   // the portal's count after the leave

            // the portal no longer lists it among the user's courses
            CourseListActivity again = learnCenter(main, R.id.rl_xuanxiu);
            waitForReply(again);
            assertEquals(0, list(again).getAdapter().getCount());
        } finally {
            // Elects course 103 for user 1001 again, restoring the membership this test removed,
            // whether or not the test passed.
            portalPost("/device/course!elective", "user_id=1001&course_id=103");
        }
    }

    @Test
    public void downloadedCoursesAreTickedInEditModeAndDeletedWithTheirFiles() throws Exception {
        final MainActivity main = login("student", "123456");
        final MyDbHelper helper = MyDbHelper.getInstance(main);
        // Waits for the start-up sync to store course 101 for the user before rows are written
        // beside it.
        waitUntil("the start-up course sync", () -> helper.isUserCourseHave(101));
        // given, on a 1000-block store, downloads of course 101 and of a course 1010 (its items 1010_n begin with "101")
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        SQLiteDatabase db = helper.getDbUtils().getDatabase();
        // Course 1010's item 1010_1 begins with 101, so deleting course 101 must leave it and its
        // file alone, as checked after the first delete.
        db.execSQL("insert into course (id, course_no, course_name, course_type, courseware_type, period, create_time)"
                + " values (1010, 'C1010', '课程1010', 0, 1, '30', '2025-01-01 00:00:00')");
        db.execSQL("insert into user_course (course_id, status, progress) values (1010, 0, 0)");
        for (int id : new int[]{1010, 101}) {
            db.execSQL("insert into scorm (course_id, sco_id, course_sco_id, type) values (?, '1', ?, 2)", new Object[]{id, id + "_1"});
            db.execSQL("insert into download_course (course_sco_id, status, create_time) values (?, 5, ?)",
                    new Object[]{id + "_1", "2025-01-0" + (id == 101 ? 2 : 1)});
            // Creates each item's 1.mp4 on disk so that deletes can be checked against real files.
            new File(MyApplication.getCoursePathDir("C" + id, "1"), "1.mp4").createNewFile();
        }
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        CourseListActivity downloaded = learnCenter(main, R.id.rl_xiazai);
        ListView rows = (ListView) list(downloaded);
        assertEquals(Arrays.asList("新时代领导力", "课程1010"), courseNames(rows));
        assertEquals(60, ((ProgressBar) downloaded.findViewById(R.id.pb_size)).getProgress());

        // edit: tap the first row to tick it, delete it
        TextView edit = (TextView) downloaded.findViewById(R.id.tv_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Rows must be laid out before they are tapped; in edit mode the tap ticks the row's
        // checkbox.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        downloaded.findViewById(R.id.tv_sc).performClick();
        assertEquals(Arrays.asList("课程1010"), courseNames(rows));
        // Deleting course 101 removes its whole C101 folder but keeps C1010's file.
        assertFalse(new File(MyApplication.getUserJsonDir(), "C101").exists());
        assertTrue(new File(MyApplication.getUserJsonDir(), "C1010/1/1.mp4").exists());
        assertEquals(1, helper.getAllDownloadCourse().size());

        // select all, delete
        TextView all = (TextView) downloaded.findViewById(R.id.tv_qx);
        // tv_qx ticks every row, and its label turns to 取消 until it is tapped again.
        all.performClick();
        assertEquals("取消", all.getText().toString());
        downloaded.findViewById(R.id.tv_sc).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, helper.getAllDownloadCourse().size());
        assertFalse(new File(MyApplication.getUserJsonDir(), "C1010").exists());
    }
}
